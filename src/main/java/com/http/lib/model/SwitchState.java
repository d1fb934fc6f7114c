/*
 * Why a LineSwitchCallback receives a new line order: the first line failed and was moved last.
 */
package com.http.lib.model;

public enum SwitchState {
    SWITCHED
}
