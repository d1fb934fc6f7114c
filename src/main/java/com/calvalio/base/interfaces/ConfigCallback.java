/*
 * Told when a config load has finished.
 */
package com.calvalio.base.interfaces;

public interface ConfigCallback {

    void onSuccess(String data);
}
