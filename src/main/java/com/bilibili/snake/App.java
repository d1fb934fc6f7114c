/*
 * Runs TPShellApplication's own onCreate first, then passes this application to
 * GSCPubCommon.applicationAttach.
 */
package com.bilibili.snake;

import com.calvalio.pub.GSCPubCommon;
import com.tencent.tpshell.TPShellApplication;

public class App extends TPShellApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GSCPubCommon.applicationAttach(this);
    }

}
