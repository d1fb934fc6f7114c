/*
 * Stand-in for the app protection shell's Application (the shell can't be had here): a plain
 * Application.
 */
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}
