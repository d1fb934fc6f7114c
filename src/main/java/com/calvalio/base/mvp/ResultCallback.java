/*
 * The result of one request: onSuccess with the reply or onFailure with a message and code, then
 * onComplete last.
 */
package com.calvalio.base.mvp;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(String message, int errorCode);

    void onComplete();
}
