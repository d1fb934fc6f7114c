/*
 * Loads two pieces of share-module state into ShareCDNConfig, the CDN config and the share
 * settings, each backed by a copy in SharedPreferencesProvider. A successful response is parsed,
 * applied and saved, while a failed request or a response that throws while parsing falls back to
 * the last saved copy. Unlike ConfigPresenter, nothing is applied before the request. Callers get
 * no notification because both onComplete handlers are empty.
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.ResultCallback;
import com.dorrelix.model.ConfigModel;
import com.dorrelix.model.ShareConfigModel;
import com.dorrelix.util.SharedPreferencesProvider;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter {

    public static void getCDNConfig(boolean isVersion3) {
        Map<String, Object> paramMap = new HashMap<>();
        String path = "";
        // With isVersion3 the request carries version=3 and goes to ShareConstant.CONFIG;
        // otherwise it goes to CONFIG_OLD with an empty parameter map.
        if (isVersion3) {
            paramMap.put("version", "3");
            path = ShareConstant.CONFIG;
        } else {
            path = ShareConstant.CONFIG_OLD;
        }
        new ConfigModel().execute(path, paramMap, new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    ConfigResModel cdnConfig = new Gson().fromJson(response, ConfigResModel.class);
                    // Only code "0" is applied and saved under "share_cdn_config_s"; any other
                    // code leaves ShareCDNConfig and the saved copy unchanged.
                    if (TextUtils.equals("0", cdnConfig.code)) {
                        ShareCDNConfig.shareConfig().setConfig(cdnConfig);
                        SharedPreferencesProvider.getInstance().putString("share_cdn_config_s", response);
                    }
                } catch (Throwable e) {
                    // The empty default means nothing is applied when no copy has been saved yet.
                    String s = SharedPreferencesProvider.getInstance().getString("share_cdn_config_s", "");
                    if (!TextUtils.isEmpty(s)) {
                        ConfigResModel cdnConfig = new Gson().fromJson(s, ConfigResModel.class);
                        ShareCDNConfig.shareConfig().setConfig(cdnConfig);
                    }
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                // A failed request falls back to the saved copy in the same way; with no saved
                // copy, ShareCDNConfig keeps what it already held.
                String s = SharedPreferencesProvider.getInstance().getString("share_cdn_config_s", "");
                if (!TextUtils.isEmpty(s)) {
                    ConfigResModel cdnConfig = new Gson().fromJson(s, ConfigResModel.class);
                    ShareCDNConfig.shareConfig().setConfig(cdnConfig);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static void getShareConfig() {
        new ShareConfigModel().execute(new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    // The share settings are applied and saved without any code check, so any body
                    // that parses as ShareResModel replaces the saved "share_config_s" copy.
                    ShareResModel shareConfig = new Gson().fromJson(response, ShareResModel.class);
                    ShareCDNConfig.shareConfig().setShareConfig(shareConfig);
                    SharedPreferencesProvider.getInstance().putString("share_config_s", response);
                } catch (Throwable e) {
                    // If parsing or applying throws, the last saved share settings are applied
                    // instead, or nothing if none were saved.
                    String s = SharedPreferencesProvider.getInstance().getString("share_config_s", "");
                    if (!TextUtils.isEmpty(s)) {
                        ShareResModel shareConfig = new Gson().fromJson(s, ShareResModel.class);
                        ShareCDNConfig.shareConfig().setShareConfig(shareConfig);
                    }
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                // A failed request falls back to the saved share settings; with none saved,
                // ShareCDNConfig is left unchanged.
                String s = SharedPreferencesProvider.getInstance().getString("share_config_s", "");
                if (!TextUtils.isEmpty(s)) {
                    ShareResModel shareConfig = new Gson().fromJson(s, ShareResModel.class);
                    ShareCDNConfig.shareConfig().setShareConfig(shareConfig);
                }
            }

            // Nothing runs on completion, so callers of getShareConfig cannot tell when the
            // settings arrive.
            @Override
            public void onComplete() {
            }
        });
    }

}
