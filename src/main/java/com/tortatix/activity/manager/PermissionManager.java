/*
 * Asks for runtime permissions through a PermissionDialog shown on a Fragment's FragmentManager.
 * requestStoragePermission builds a map of the read and write external storage permissions with a
 * tip text for each, plus a description array. It hands them to requestPermissions, which creates
 * the dialog, attaches the result listener and shows it. The tip texts come from loadTips, which
 * has to be called before a storage request; otherwise the map values and descriptions are null.
 */
package com.tortatix.activity.manager;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import com.tortatix.activity.dialog.PermissionDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 权限管理，这里主要指运行时权限
 */
public class PermissionManager {
    private String readStorageTip;
    private String writeStorageTip;
    private String readWriteTip;
    private String retryTip;


    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 请求一个或多个权限
     */
    public void requestPermissions(Fragment fragment, int requestCode, String[] descriptions, Map<String, String> permissions, PermissionDialog.PermissionResultListener listener) {
        // 新建一个Dialog来申请权限
        PermissionDialog permissionsDialog = PermissionDialog.newInstance(requestCode, descriptions, permissions);
        permissionsDialog.setListener(listener);
        permissionsDialog.showDialog(fragment.getFragmentManager());
    }


    /**
     * 读写外部存储的权限
     */
    public void requestStoragePermission(Fragment fragment, PermissionDialog.PermissionResultListener listener) {
        // LinkedHashMap keeps the read permission ahead of the write permission in the order given
        // to the dialog. Below JELLY_BEAN the map stays empty, since READ_EXTERNAL_STORAGE is only
        // defined from that API level.
        final Map<String, String> map = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            map.put(Manifest.permission.READ_EXTERNAL_STORAGE, readStorageTip);
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeStorageTip);
        }
        // 权限描述
        final String[] descriptions = {
            readWriteTip,
            retryTip,
            ""
        };

        // Storage requests always use request code 1, which the listener can use to tell them
        // apart.
        this.requestPermissions(fragment, 1, descriptions, map, listener);
    }


    public void loadTips(Context context) {
        readStorageTip = ResourceManager.getString(context, "pw_act_tip_read_external_storage");
        writeStorageTip = ResourceManager.getString(context, "pw_act_tip_write_external_storage");
        readWriteTip = ResourceManager.getString(context, "pw_act_tip_read_write_storage");
        retryTip = ResourceManager.getString(context, "pw_act_tip_retry_permission");
    }

    private static class InstanceHolder {
        private static final PermissionManager instance = new PermissionManager();

    }
}
