/*
 * The common interface's provider, found through the router: activation, role and zone reports,
 * notices, order resume, auto login and the country list.
 */
package com.calvalio.base.service;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;

public interface ICommonService extends IProvider {

    void activate();

    void createRole(String roleName, String roleId);

    void getNoticeList(ResultCallback listener);

    void getOrderResume(UserInfoModel model, String queryPeriod, String pageToken, ResultCallback listener);

    void notifyZone(String userId, String serverId, String serverName, String roleId, String roleName);

    void doAutoLogin(UserInfoModel model, Context context, LoginCallback listener);

    void doCountryList();
}
