/*
 * The ResultCallback that the common interface's request models take.
 */
package com.calvalio.base.mvp;

public interface RequestCallback<T> extends ResultCallback<T> {
}
