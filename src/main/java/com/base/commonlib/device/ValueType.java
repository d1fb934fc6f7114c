/*
 * How DeviceUtil reads a value: CACHE keeps the first value read for the rest of the process,
 * RT (real time) reads it anew on each call.
 */
package com.base.commonlib.device;

public enum ValueType {
    CACHE,
    RT
}
