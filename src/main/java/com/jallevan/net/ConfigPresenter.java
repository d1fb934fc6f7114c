/*
 * Loads the shared configuration into TimeProvider, backed by a copy cached in DBUtils under
 * "config_s". The cached copy is applied first, then a version 3 request is sent. A good response
 * replaces it and refreshes the cache, while a failed request or a response that throws while
 * being read re-applies the cache. The caller only learns that loading finished.
 */
package com.jallevan.net;

import android.text.TextUtils;

import com.calvalio.base.TimeProvider;
import com.calvalio.base.db.DBUtils;
import com.calvalio.base.interfaces.ConfigCallback;
import com.calvalio.base.model.ConfigResModel;
import com.google.gson.Gson;
import com.jallevan.model.ConfigModel;

import java.util.HashMap;
import java.util.Map;

public class ConfigPresenter {

    public static void getConfig(final ConfigCallback callback) {
        try {
            // Applying the cache first gives TimeProvider a config while the request is pending;
            // any error reading or parsing it is swallowed and the request still goes out.
            String s= DBUtils.getInstance().get("config_s");
            if(!TextUtils.isEmpty(s)){
                ConfigResModel cdnConfig = new Gson().fromJson(s, ConfigResModel.class);
                TimeProvider.getInstance().setConfig(cdnConfig);
            }
        }catch (Throwable e){
            // a broken cached config is ignored
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("version", "3");

        new ConfigModel().execute("/api/external/config/v3", paramMap, new com.calvalio.base.mvp.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    ConfigResModel cdnConfig = new Gson().fromJson(response, ConfigResModel.class);
                    // Only a response whose code is "0" is applied and cached; any other code
                    // leaves the config applied from the cache in place.
                    if (TextUtils.equals("0", cdnConfig.code)) {
                        TimeProvider.getInstance().setConfig(cdnConfig);
                        DBUtils.getInstance().put("config_s", response);
                    }
                }catch (Throwable e){
                    // If parsing or applying the response throws, the cached copy is applied
                    // again.
                    String s= DBUtils.getInstance().get("config_s");
                    if(!TextUtils.isEmpty(s)){
                        ConfigResModel cdnConfig = new Gson().fromJson(s, ConfigResModel.class);
                        TimeProvider.getInstance().setConfig(cdnConfig);
                    }
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                String s= DBUtils.getInstance().get("config_s");
                if(!TextUtils.isEmpty(s)){
                    ConfigResModel cdnConfig = new Gson().fromJson(s, ConfigResModel.class);
                    TimeProvider.getInstance().setConfig(cdnConfig);
                }
            }

            @Override
            public void onComplete() {
                // Runs after onSuccess or onFailure and always passes an empty string, so the
                // caller cannot tell fresh config from cached config; a null callback is skipped.
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

}
