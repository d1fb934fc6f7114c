/*
 * Implements ICommonService with no state of its own: each service call is passed unchanged to the
 * matching static method of CommonPresenter. Threading, retries and callback behaviour are
 * therefore all CommonPresenter's.
 */
package com.calvalio.common_interface;

import android.content.Context;

import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.common_interface.interfaces.CommonPresenter;

public class CommonInterface implements ICommonService {

    /**
     * Does nothing with the context, and none of the other calls depend on init having run.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 设备激活
     */
    @Override
    public void activate() {
        CommonPresenter.startActivation();
    }

    /**
     * 上报创建角色信息
     */
    @Override
    public void createRole(String roleName, String roleId) {
        CommonPresenter.reportCreateRole(roleName, roleId);
    }

    /**
     * 获取公告列表
     */
    @Override
    public void getNoticeList(ResultCallback listener) {
        CommonPresenter.fetchNotices(listener);
    }

    /**
     * 获取订单列表
     */
    @Override
    public void getOrderResume(UserInfoModel model, String queryPeriod, String pageToken, final ResultCallback listener) {
        // Arguments are passed in this order; CommonPresenter reorders them when it builds the
        // request map.
        CommonPresenter.fetchOrderResume(model, queryPeriod, pageToken, listener);
    }

    @Override
    public void notifyZone(String userId, String serverId, String serverName, String roleId, String roleName) {
        CommonPresenter.reportZone(userId, serverId, serverName, roleId, roleName);
    }

    /**
     * The context is used only to store a successful login in the account database.
     */
    @Override
    public void doAutoLogin(UserInfoModel model, Context context, LoginCallback listener) {
        CommonPresenter.autoLogin(model, context, listener);
    }

    @Override
    public void doCountryList() {
        CommonPresenter.fetchCountryList();
    }
}
