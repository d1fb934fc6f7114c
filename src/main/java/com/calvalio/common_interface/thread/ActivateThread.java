/*
 * The later, slower activation retries once CommonPresenter's three quick passes failed: a few
 * tries at growing intervals, stopping as soon as the "activate" flag is stored.
 */
package com.calvalio.common_interface.thread;

import com.calvalio.base.db.ConfigDb;
import com.calvalio.common_interface.interfaces.CommonPresenter;

public class ActivateThread extends Thread {

    @Override
    public void run() {
        for (int i = 1; i <= 3; i++) {
            try {
                Thread.sleep(i * 30000L);
            } catch (InterruptedException e) {
                return;
            }
            if (ConfigDb.getInstance().getFlag("activate") || CommonPresenter.activateSync()) {
                return;
            }
        }
    }
}
