/*
 * The later, slower create-role retries once CommonPresenter's three quick passes failed: a few
 * tries at growing intervals, stopping at the first reply with code "0".
 */
package com.calvalio.common_interface.thread;

import com.calvalio.base.utils.CommonTools;
import com.calvalio.common_interface.interfaces.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

public class CreateRoleThread extends Thread {

    private final Map<String, Object> map = new HashMap<>();

    public CreateRoleThread(String roleName, String roleId) {
        map.put("role", CommonTools.params2Str(roleName));
        map.put("role_id", CommonTools.params2Str(roleId));
    }

    @Override
    public void run() {
        for (int i = 1; i <= 3; i++) {
            try {
                Thread.sleep(i * 30000L);
            } catch (InterruptedException e) {
                return;
            }
            if (CommonPresenter.createRoleSync(map)) {
                return;
            }
        }
    }
}
