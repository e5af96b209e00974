/*
 * Invisible host that runs one queued permission request. onCreate takes the head of
 * PermissionManager's queue and starts a PermissionFlow on itself. The system's permission and
 * settings results are forwarded to that flow, which finishes this activity when it reports.
 */
package com.tortatix.pwrdsdk_lib.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class PermissionSupportActivity extends BaseLanguageActivity {


    private PermissionFlow flow;
    /**
     * The same code that the flow compares against in handlePermissionResult.
     */
    private final int requestCode = PermissionFlow.DEFAULT_REQ_CODE;


    @Override
    protected void onInitData(Intent intent) {

    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化流程控制器
        PermissionRequest request = PermissionManager.pendingRequests.poll();
        // Every part the flow reads must be present; if any is missing, the activity closes
        // without calling any callback.
        if (request != null && request.getTips() != null && request.getPermissionDescriptions() != null && request.getCallback() != null) {
            flow = new PermissionFlow(this);
            flow.startWithSettingsOption(requestCode, request.isShowSettingsButton(), request.getTips(), request.getPermissionDescriptions(), request.getCallback());
        } else {
            //没有可处理的请求，直接关闭
            finish();
            overridePendingTransition(0, 0);
            // The queue moves on to the next request, or is marked idle (and the activity let go)
            // when it is empty.
            PermissionManager.processNext();
        }
    }




    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // flow is null when onCreate closed the activity early, so any late result is dropped.
        if (flow != null) {
            flow.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flow != null) {
            // Every result is forwarded; handleSettingsResult itself ignores any code other than
            // the settings one.
            flow.handleSettingsResult(requestCode, resultCode, data);
        }
    }

}
