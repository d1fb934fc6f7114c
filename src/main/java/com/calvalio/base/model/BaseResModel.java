/*
 * The fields every server reply carries; code "0" is success.
 */
package com.calvalio.base.model;

public class BaseResModel {

    public String code;

    public String message;
}
