/*
 * What the bridge's handler needs from a bridge web view: running a script in its page and the
 * local message handlers registered on it by name.
 */
package com.calvalio.webcontainer.jsbridge;

import java.util.Map;

public interface BridgeInterface {

    void evaluateScript(String script, Object resultCallback);

    Map<String, LocalMessageHandler> getLocalMessageHandlers();
}
