/*
 * Bridge-wide switches; DEBUG turns on web content debugging for bridge web views.
 */
package com.calvalio.webcontainer.jsbridge

object JSBridge {
    var DEBUG = false
}
