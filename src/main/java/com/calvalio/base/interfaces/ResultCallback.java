/*
 * Hands a service's reply text to its caller.
 */
package com.calvalio.base.interfaces;

public interface ResultCallback {

    void onSuccess(String data);
}
