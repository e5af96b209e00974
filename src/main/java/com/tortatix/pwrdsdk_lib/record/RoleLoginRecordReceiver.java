/*
 * Re-reports a role login each time the broadcast fires, using the user, role and server data
 * cached in SdkSession, then schedules itself again 24 hours later through SdkInitializer. It acts
 * only when a user, a role id and a server id are present. Otherwise it logs an error and does not
 * reschedule, so the periodic reports stop until something schedules them again.
 */
package com.tortatix.pwrdsdk_lib.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.aihelp.SdkInitializer;

/**
 * 周期性RoleLogin统计
 * 功能：每次触发时自动上报一次roleLogin，并在24小时后再次调度
 */
public class RoleLoginRecordReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SdkSession.getInstance().getUserInfo() != null && SdkSession.getInstance().getRoleId() != null && SdkSession.getInstance().getServerId() != null) {
            // Passing true adds "auto"="1" to both login events. The delay below is 24*60*60*1000
            // = 86,400,000 ms.
            GameRecord.roleLoginSuccess(context,
                    SdkSession.getInstance().getUserInfo().getUid(),
                    SdkSession.getInstance().getRoleId(),
                    SdkSession.getInstance().getServerId(),
                    SdkSession.getInstance().getRoleVip(),
                    SdkSession.getInstance().getRoleLevel(),
                    SdkSession.getInstance().getServerIp(),
                    SdkSession.getInstance().getServerPort(),
                    true);
            // 滚动24小时
            SdkInitializer.scheduleRoleLoginRecord(context, 24 * 60 * 60 * 1000L);
            Logger.debug("RoleLogin auto success");
        } else {
            Logger.error("RoleLogin auto error，sdk is not login or role is not login");
        }
    }
}
