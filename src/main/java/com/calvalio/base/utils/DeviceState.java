/*
 * Whether this device counts as active (activated or logged in), and the device parameters that
 * requests carry once it is activated.
 */
package com.calvalio.base.utils;

import com.calvalio.base.model.UpDataModel;

import java.util.Map;

public class DeviceState {

    public static volatile boolean active;

    public static void addDeviceParams(Map<String, Object> params) {
        params.put("brand", UpDataModel.brand());
        params.put("model", UpDataModel.model());
        params.put("android_id", UpDataModel.androidId());
        params.put("oaid", UpDataModel.oaid());
        params.put("imei", UpDataModel.imei());
        params.put("mac", UpDataModel.mac());
        params.put("dp", UpDataModel.dp());
        params.put("os_ver", UpDataModel.osVer());
        params.put("net", UpDataModel.net());
        params.put("operators", UpDataModel.operators());
        params.put("is_root", UpDataModel.isRoot());
        params.put("support_abis", UpDataModel.supportAbis());
    }
}
