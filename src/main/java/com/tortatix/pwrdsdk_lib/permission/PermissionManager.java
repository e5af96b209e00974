/*
 * Runs permission requests from across the app one at a time through a static queue.
 * enqueueRequest adds a request and starts processNext only when nothing is already running.
 * processNext answers the head request at once when every permission is already held; otherwise it
 * opens PermissionSupportActivity, which takes the head off the queue and runs it. Each finished
 * flow calls processNext again, and an empty queue clears the stored activity and the busy flag.
 */
package com.tortatix.pwrdsdk_lib.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class PermissionManager {
    /**
     * The head stays in the queue until PermissionSupportActivity polls it, or until processNext
     * polls it on the all-granted path.
     */
    static Queue<PermissionRequest> pendingRequests = new LinkedList<>();
    static boolean isRequesting = false;
     /**
      * The activity from the latest enqueueRequest call; it is used to check permissions and
      * launch the support activity, and is cleared when the queue empties.
      */
     static Activity currentActivity;
    public interface PermissionCallback {
        void onResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions);
    }





    public static void enqueueRequest(Activity activity, boolean showSettingsButton, String[] tips, LinkedHashMap<String, String> permissionMap, PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest(showSettingsButton, tips, permissionMap, callback);
        pendingRequests.add(request);
        currentActivity = activity;
        // While a request is in progress the new one only waits in the queue; the running flow
        // reaches it through processNext.
        if (!isRequesting) {
            isRequesting = true;
            processNext();
        }
    }

    static void processNext() {
        if (!pendingRequests.isEmpty()) {
            PermissionRequest request = pendingRequests.peek();
            Set<String> set = request.getPermissionDescriptions().keySet();
            boolean allGranted = true;
            // Below API 23 the loop is skipped and allGranted stays true, so every request is
            // answered at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : set) {
                    if (currentActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            }
            if (allGranted) {
                request.getCallback().onResult(new ArrayList<>(request.getPermissionDescriptions().keySet()),
                        new ArrayList<String>(),
                        new ArrayList<String>());
                // The head is polled after its callback runs, then the recursion handles the next
                // head or marks the manager idle.
                pendingRequests.poll();
                processNext();
                Log.d("PermissionUtil", "requestPermission: \u5df2\u6709\u6743\u9650\uff0c\u76f4\u63a5\u56de\u8c03\uff0c\u4e0d\u6253\u5f00\u65b0\u9875\u9762\u68c0\u67e5");
            } else {
                currentActivity.startActivity(new Intent(currentActivity, PermissionSupportActivity.class));
                currentActivity.overridePendingTransition(0,0);
            }
        }else{
            currentActivity = null;
            isRequesting = false;
        }
    }

}
