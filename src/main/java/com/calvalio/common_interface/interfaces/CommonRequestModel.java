/*
 * The request step shared by the common interface's models: each model names its path, and the
 * request goes over TimeProvider's lines through com.jallevan.model.ConfigModel.execute, which
 * turns errors and non-JSON bodies into onFailure (-10001 for the latter) and ends with onComplete.
 */
package com.calvalio.common_interface.interfaces;

import com.calvalio.base.mvp.RequestCallback;
import com.jallevan.model.ConfigModel;

import java.util.Map;

public abstract class CommonRequestModel {

    private final String path;

    protected CommonRequestModel(String path) {
        this.path = path;
    }

    public void request(Map<String, Object> paramMap, RequestCallback<String> callback) {
        new ConfigModel().execute(path, paramMap, callback);
    }
}
