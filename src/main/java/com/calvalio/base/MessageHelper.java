/*
 * The message that a login failure shows, built from the reply as ErrorMessage builds it.
 */
package com.calvalio.base;

public class MessageHelper {

    public static String getCustomMessage(String serverMessage, String message, String code) {
        return ErrorMessage.build(serverMessage, message, code);
    }
}
