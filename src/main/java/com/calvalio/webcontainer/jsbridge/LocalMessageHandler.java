/*
 * Native side of one bridge message name: gets the page's data and returns the answer that goes
 * back to the page (null answers nothing).
 */
package com.calvalio.webcontainer.jsbridge;

public interface LocalMessageHandler {

    String handleMessage(String data);
}
