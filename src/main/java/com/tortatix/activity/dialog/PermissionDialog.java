/*
 * Works as a headless fragment. showDialog adds it, and onCreate splits the given permissions into
 * granted and missing. If any are missing, it shows an explanation whose OK starts the system
 * request, and onRequestPermissionsResult sorts the answer. finish removes the fragment and
 * reports to the listener, which must be set before the fragment is created. The fields are not
 * saved, so a fragment recreated by the system finishes at once with three empty lists.
 */
package com.tortatix.activity.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions. descriptions[0] explains the request before the system prompt
 * (with each missing permission's tip), descriptions[1] is shown when one is denied. The listener
 * gets the permissions sorted into agreed, denied and unknown (no answer came).
 */
public class PermissionDialog extends Fragment {
    private static final String TAG = "PermissionDialog";

    private int mRequestCode;
    private String[] mDescriptions;
    private Map<String, String> mPermissions;
    private PermissionResultListener mListener;

    public static PermissionDialog newInstance(int requestCode, String[] descriptions, Map<String, String> permissions) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.mRequestCode = requestCode;
        dialog.mDescriptions = descriptions;
        // Copying into a LinkedHashMap keeps the caller's order in the tip text and the request,
        // and later changes to the caller's map do not reach it.
        dialog.mPermissions = new LinkedHashMap<>(permissions);
        return dialog;
    }

    public void setListener(PermissionResultListener listener) {
        mListener = listener;
    }

    public void showDialog(FragmentManager manager) {
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions == null) {
            // recreated by the system: the request is gone
            finish(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        final List<String> agreed = new ArrayList<>();
        final List<String> missing = new ArrayList<>();
        // The tip starts with description 0 and gets one line per missing permission whose tip is
        // not empty. trim drops the leading newline when description 0 is empty: "" plus the tip
        // "Camera" gives "\nCamera", which becomes "Camera".
        StringBuilder tips = new StringBuilder(description(0));
        for (Map.Entry<String, String> entry : mPermissions.entrySet()) {
            if (getActivity().checkPermission(entry.getKey(), Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED) {
                agreed.add(entry.getKey());
            } else {
                missing.add(entry.getKey());
                if (!TextUtils.isEmpty(entry.getValue())) {
                    tips.append('\n').append(entry.getValue());
                }
            }
        }
        // Everything is already granted, so the result is reported at once and no dialog is shown.
        if (missing.isEmpty()) {
            finish(agreed, new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(tips.toString().trim())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks only for the missing permissions. The answer comes back to this
                        // fragment's onRequestPermissionsResult under mRequestCode.
                        requestPermissions(missing.toArray(new String[0]), mRequestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports every missing permission as denied without asking the
                        // system.
                        finish(agreed, missing, new ArrayList<String>());
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            return;
        }
        List<String> agreed = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // unknown starts with every requested key, including those already granted. For example,
        // with CAMERA missing and STORAGE granted, and an answer that lists only CAMERA as denied:
        // CAMERA goes to denied, and the re-check below moves STORAGE to agreed.
        List<String> unknown = new ArrayList<>(mPermissions.keySet());
        // Bounded by both arrays. An empty answer leaves every permission in unknown until the
        // re-check.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            unknown.remove(permissions[i]);
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? agreed : denied).add(permissions[i]);
        }
        // Iterates over a copy because unknown is changed inside the loop, which would otherwise
        // throw ConcurrentModificationException.
        for (String permission : new ArrayList<>(unknown)) {
            if (getActivity().checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED) {
                unknown.remove(permission);
                agreed.add(permission);
            }
        }
        if (!denied.isEmpty() && !TextUtils.isEmpty(description(1))) {
            Toast.makeText(getActivity(), description(1), Toast.LENGTH_LONG).show();
        }
        finish(agreed, denied, unknown);
    }

    private String description(int index) {
        // Gives "" for a null array, an array that is too short, or a null entry, so callers never
        // handle null.
        return mDescriptions != null && mDescriptions.length > index && mDescriptions[index] != null
                ? mDescriptions[index] : "";
    }

    private void finish(List<String> agreed, List<String> denied, List<String> unknown) {
        // The fragment is removed before the listener runs.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (mListener != null) {
            mListener.onResult(agreed, denied, unknown);
        }
    }

    public interface PermissionResultListener {
        void onResult(List<String> agreed, List<String> denied, List<String> unknown);
    }
}
