/*
 * Drives one runtime permission request inside the activity it is given. It sorts the requested
 * permissions into granted, denied and permanently denied lists, shows an explanatory dialog and
 * asks the system. It then re-sorts the lists from the system's answer and from the app settings
 * screen. startFlow, called directly or through startWithSettingsOption, must run first: it
 * creates the three lists and stores the tips, descriptions and callback that every later dialog
 * and result handler reads. The hosting activity feeds results into handlePermissionResult and
 * handleSettingsResult; every path that ends the flow reports the three lists, advances
 * PermissionManager's queue and finishes the activity.
 */
package com.tortatix.pwrdsdk_lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import com.tortatix.pwrdsdk_lib.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionFlow {
    /**
     * Request code passed to requestPermissions; handlePermissionResult ignores any result that
     * carries a different code.
     */
    static final int DEFAULT_REQ_CODE = 3;
    /**
     * Request code for the app details settings screen; handleSettingsResult reacts only to
     * results with this code.
     */
    private static final int REQ_CODE_APP_SETTINGS = 5;


    /**
     * Host activity, used for permission checks and requests, for dialogs and resources, and
     * finished when the flow ends.
     */
    private Activity activity;
    /**
     * Dialog prefixes: index 0 for the first prompt, 1 for the retry prompt and 2 for the
     * permanently denied prompt; startFlow accepts exactly three entries.
     */
    private String[] tips;

    private int requestCode;
    /**
     * Chooses between the settings-plus-cancel dialog and the single confirm dialog for
     * permanently denied permissions; it stays false unless startWithSettingsOption sets it.
     */
    private boolean showSettingsButton;
    private PermissionManager.PermissionCallback callback;

    /**
     * Maps each requested permission to the text shown for it in dialogs; its keys are the
     * permissions that get checked, in insertion order.
     */
    private LinkedHashMap<String,String> permissionDescriptions;
    /**
     * A permission moves from deniedPermissions to grantedPermissions or to
     * permanentlyDeniedPermissions as results arrive, and from permanentlyDeniedPermissions to
     * grantedPermissions after the settings screen; the callback receives these three lists.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> permanentlyDeniedPermissions;

    public PermissionFlow(Activity activity) {
        this.activity = activity;
    }


    /**
     * Records whether the permanently denied dialog offers a settings button, then runs the normal
     * start.
     */
    public void startWithSettingsOption(int requestCode, boolean showSettingsButton, String[] tips, LinkedHashMap<String, String> permissionDescriptions,PermissionManager.PermissionCallback callback) {
        this.showSettingsButton = showSettingsButton;
        startFlow( requestCode,tips,permissionDescriptions,callback);
    }

    /**
     * Throws IllegalArgumentException unless tips has exactly three entries, then resets all three
     * lists. If every permission is already held, it reports and ends at once; otherwise the first
     * dialog names only the missing permissions.
     */
    public void startFlow(int requestCode, String[] tips, LinkedHashMap<String,String> permissionDescriptions, PermissionManager.PermissionCallback callback) {
        if(tips.length != 3){
            throw new IllegalArgumentException("\u53c2\u6570\u9519\u8bef\uff1a\u4f20\u5165\u7684\u89e3\u91ca\u8bed\u53e5\u5b57\u7b26\u4e32\u6570\u7ec4\u957f\u5ea6\u5e94\u4e3a3\uff0c\u5206\u522b\u5bf9\u5e94\u7b2c\u4e00\u6b21\u63d0\u793a\u3001\u91cd\u8bd5\u63d0\u793a\u548c\u6c38\u4e45\u62d2\u7edd\u63d0\u793a");
        }
        this.requestCode = requestCode;
        this.tips = tips;
        this.callback = callback;
        this.permissionDescriptions = permissionDescriptions;
        this.grantedPermissions = new ArrayList<>();
        this.deniedPermissions = new ArrayList<>();
        this.permanentlyDeniedPermissions = new ArrayList<>();

        // checkPermissions fills the lists, so on this path the callback receives every permission
        // as granted and two empty lists.
        if (checkPermissions(activity, permissionDescriptions)) {
            callback.onResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            // processNext runs before finishFlow, so the next queued request may launch its own
            // PermissionSupportActivity while this one is still finishing.
            PermissionManager.processNext();
            finishFlow();

        } else {
            showFirstTipsDialog(activity);
        }
    }

    /**
     * 检查权限申请结果
     *
     * @param context     上下文
     * @param permissions permission列表
     * @return true为所有权限都有，false表示权限列表中至少有一个没有权限
     */
    private boolean checkPermissions(Context context, LinkedHashMap<String,String> permissions) {
        // Keys are taken in map order, and the dialogs later list denied permissions in this same
        // order.
        List<String> permissionList = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = permissions.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            permissionList.add(entry.getKey());
        }
        // Below API 23, permissions are granted at install time, so every key counts as granted
        // and no dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //小于23不检查直接返回true
            Log.d("PermissionInternal", "hasPermissions: API version < M, returning true by default");
            grantedPermissions.addAll(permissionList);
            return true;
        }
        for (String permission : permissionList) {
            boolean result = (getPermissionState(context, permission) == PackageManager.PERMISSION_GRANTED);
            Log.d("PermissionInternal", "\u6743\u9650 " + permission + (result ? "\u5df2\u6388\u6743" : "\u65e0\u6743\u9650"));
            if (result) {
                if (!grantedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                }
            } else {
                if (!deniedPermissions.contains(permission)) {
                    deniedPermissions.add(permission);
                }
            }
        }
        // Returns true only when nothing is denied; for example, three keys with one missing leave
        // deniedPermissions at size 1, so the result is false.
        return deniedPermissions.size() == 0;
    }


    // 显示第一次申请提示
    private void showFirstTipsDialog(Context context) {

        // The message is tips[0] plus a colon, followed by each denied permission's description in
        // bold HTML, which Html.fromHtml parses below; a permission with no description appends
        // the text null.
        final StringBuilder stringBuilder = new StringBuilder(tips[0] + ":");

        for (int i = 0; i < deniedPermissions.size(); i++) {
            stringBuilder.append(" <b>").append(permissionDescriptions.get(deniedPermissions.get(i))).append("</b> ");
        }
        Log.d("PermissionInternal", "First Tips:\n" + stringBuilder);
        // The dialog cannot be cancelled, so the user can only continue with the confirm button,
        // which sends the current denied list to the system.
        DialogUtils.show(new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(stringBuilder.toString()))
                .setCancelable(false)
                .setPositiveButton(getLocalizedString("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionList(activity, deniedPermissions);
                    }
                })
                .create());
    }

    // 再次询问未授权的权限
    private void showRetryDialog(Context context) {
        // Lists both the still-denied and the permanently denied permissions, although the retry
        // button asks again only for deniedPermissions.
        final StringBuilder stringBuilder = new StringBuilder(tips[1]+":");

        for (int i = 0; i < deniedPermissions.size(); i++) {
            stringBuilder.append(" <b>").append(permissionDescriptions.get(deniedPermissions.get(i))).append("</b> ");
        }

        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            stringBuilder.append(" <b>").append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i))).append("</b> ");
        }
        Log.d("PermissionInternal", "Retry Tips:\n" + stringBuilder);

        DialogUtils.show(new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(stringBuilder.toString()))
                .setCancelable(false)
                .setPositiveButton(getLocalizedString("global_lib_perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only permissions still in deniedPermissions go back to the system;
                        // permanently denied ones are left for the settings path.
                        requestPermissionList(activity, deniedPermissions);
                    }
                })
                .setNegativeButton(getLocalizedString("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports the lists as they currently stand and ends the flow.
                        callback.onResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                        PermissionManager.processNext();
                        finishFlow();
                    }
                }).create());
    }

    // 永久拒绝弹窗
    private void showPermanentlyDeniedDialog(Context context, final List<String> permanentlyDeniedPermissions) {
        // Uses the parameter, which shadows the field; both callers pass the field itself, so the
        // two refer to the same list.
        final StringBuilder stringBuilder = new StringBuilder(tips[2]+":");
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            stringBuilder.append(" <b>").append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i))).append("</b> ");
        }
        Log.d("PermissionInternal", "PermanentlyDenied Tips:\n" + stringBuilder);

        // With the button, the user can go to settings and come back through handleSettingsResult;
        // without it, the only choice reports the lists and ends the flow.
        if (showSettingsButton) {
            DialogUtils.show(new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(getLocalizedString("global_lib_perm_warn")).setCancelable(false)
                    .setMessage(Html.fromHtml(stringBuilder.toString()))
                    .setPositiveButton(getLocalizedString("global_lib_perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The user's return from settings arrives in the host's
                            // onActivityResult with REQ_CODE_APP_SETTINGS.
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(getLocalizedString("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Written as PermissionFlow.this because the parameter of the same
                            // name shadows the field.
                            callback.onResult(grantedPermissions, deniedPermissions, PermissionFlow.this.permanentlyDeniedPermissions);
                            PermissionManager.processNext();
                            finishFlow();
                        }
                    })
                    .create());
        } else {
            DialogUtils.show(new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(getLocalizedString("global_lib_perm_warn")).setCancelable(false)
                    .setMessage(Html.fromHtml(stringBuilder.toString()))
                    .setPositiveButton(getLocalizedString("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                            PermissionManager.processNext();
                            finishFlow();
                        }
                    })
                    .create());
        }
    }

    // requestPermissions
    private void requestPermissionList(Activity activity, List<String> deniedPermissions) {
        // The list is copied into an array at call time, so later removals from deniedPermissions
        // do not change the request already sent.
        requestSystemPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
    }

    /**
     * Called only for refused results in handlePermissionResult, so a refusal for which the system
     * no longer offers a rationale is counted as permanent.
     */
    private boolean isPermanentlyDenied(Activity activity, String permission) {
        // Permanently denied if shouldShowRationale returns false
        return !shouldShowRationale(activity, permission);
    }


    // PermissionSupportActivity中回调
    void handleSettingsResult(int requestCode, int resultCode,  Intent data) {
        // resultCode and data are ignored; the actual permission state is checked again instead.
        if (requestCode != REQ_CODE_APP_SETTINGS) return;
        boolean hasMissingReuiredPermission = false;
        // Removing through the iterator lets newly granted permissions leave
        // permanentlyDeniedPermissions during the loop without a ConcurrentModificationException.
        for (Iterator<String> i = permanentlyDeniedPermissions.iterator(); i.hasNext(); ) {
            String permission = i.next();
            if (PermissionFlow.this.getPermissionState(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
                i.remove();
            } else {
                hasMissingReuiredPermission = true;
            }
        }
        // If any permission is still missing, the permanently denied dialog appears again, so the
        // settings round trip can repeat until everything is granted or the user stops.
        if (hasMissingReuiredPermission) {
            // 仍然还有必须权限没有授权
            showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
        } else {
            callback.onResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionManager.processNext();
            finishFlow();

        }
    }

    // PermissionSupportActivity中调用
    void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored and the flow keeps waiting.
        if (requestCode != this.requestCode) return; // 收到回调，但不是申请权限的回调
        // grantResults is read at the same index as permissions.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // A grant moves a permission only if it was still in the denied list; a grant for
                // any other permission is only logged.
                if (!grantedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                    deniedPermissions.remove(permission);
                }else{
                    Log.e("PermissionInternal","onRequestPermissionsResult:::ERROR");
                }
            } else {
                // A refusal that may still show a rationale stays in deniedPermissions for the
                // retry dialog; otherwise it moves to the permanently denied list.
                if (isPermanentlyDenied(activity, permission)) {
                    if (!permanentlyDeniedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                        Log.d("PermissionInternal","\u6c38\u4e45\u62d2\u7edd\uff1a"+permission);
                        permanentlyDeniedPermissions.add(permission);
                        deniedPermissions.remove(permission);
                    }
                }
            }
        }
        // The next step is chosen in order. Example: A granted, B refused with a rationale and C
        // refused without one leave denied [B] and permanent [C], so the retry dialog lists B and
        // C and the retry button asks again only for B.
        if (deniedPermissions.size() != 0) {
            showRetryDialog(activity);
        } else if (permanentlyDeniedPermissions.size() != 0) {
            showPermanentlyDeniedDialog(activity, this.permanentlyDeniedPermissions);
        } else {
            if (grantedPermissions.size() != 0) {
                callback.onResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);

                PermissionManager.processNext();
                finishFlow();

            }
        }
    }

    private int getPermissionState(Context context, String permission) {
        // Checks whether this app's own process and uid hold the permission; callers compare the
        // result with PERMISSION_GRANTED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * 系统申请权限请求
     */
    private void requestSystemPermissions(Activity activity, String[] permissions, int requestCode) {
        // Permission has not been granted and Android 6.0 or higher => Show sign for grant permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only reached after checkPermissions has found a missing permission, which happens
            // only on API 23 or later.
            activity.requestPermissions(permissions, requestCode);
        }
    }

    private boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        // Below API 23 there is no rationale, so the answer is false.
        return false;
    }

    // 权限设置页
    private void openAppSettings() {
        // The package: URI opens this app's details page, where the user can switch permissions
        // on.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        // Started for a result with REQ_CODE_APP_SETTINGS so that the return is routed to
        // handleSettingsResult.
        activity.startActivityForResult(settingsIntent, REQ_CODE_APP_SETTINGS);
    }


    private void finishFlow() {
        // Finishes the host without an exit animation, matching the way PermissionManager opens it
        // without one.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }


    private String getLocalizedString(String resName) {
        // Strings are looked up by name at runtime; if the app lacks the resource, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException.
        return activity.getResources().getString(getResourceId(resName, "string"));
    }

    private int getResourceId(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

}
