/*
 * Immutable holder for one permission request, filled once in the constructor and then only read
 * through the getters. The tips array and the descriptions map are kept as passed, without copies,
 * so any later change the caller makes to them is seen here.
 */
package com.tortatix.pwrdsdk_lib.permission;

import java.util.LinkedHashMap;

/**
 * One queued permission request: what PermissionManager.enqueueRequest was given, kept until
 * PermissionSupportActivity takes it from the queue.
 */
public class PermissionRequest {
    private final boolean showSettingsButton;
    private final String[] tips;
    /**
     * A LinkedHashMap keeps the order in which permissions were put, so they are read back in that
     * same order.
     */
    private final LinkedHashMap<String, String> permissionDescriptions;
    private final PermissionManager.PermissionCallback callback;

    public PermissionRequest(boolean showSettingsButton, String[] tips, LinkedHashMap<String, String> permissionDescriptions, PermissionManager.PermissionCallback callback) {
        this.showSettingsButton = showSettingsButton;
        this.tips = tips;
        this.permissionDescriptions = permissionDescriptions;
        this.callback = callback;
    }

    public boolean isShowSettingsButton() {
        return showSettingsButton;
    }

    public String[] getTips() {
        return tips;
    }

    public LinkedHashMap<String, String> getPermissionDescriptions() {
        return permissionDescriptions;
    }

    public PermissionManager.PermissionCallback getCallback() {
        return callback;
    }
}
