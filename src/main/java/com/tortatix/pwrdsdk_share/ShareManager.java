package com.tortatix.pwrdsdk_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

/**
 * Shares a web link or an image through the system's share sheet (ACTION_SEND). The share sheet
 * answers in the activity's onActivityResult, which the host hands on to onActivityResult here;
 * RESULT_OK is a success and anything else a cancel.
 */
public class ShareManager {
    private static final String TAG = "---ShareManager---";
    /**
     * The host must pass this code through unchanged; results with any other code are ignored.
     */
    public static final int REQUEST_CODE_SHARE = 10401;

    private static volatile ShareManager instance;
    /**
     * Only one share is pending at a time. A new share before the result replaces this, and the
     * earlier listener is never called.
     */
    private ShareListener mPendingListener;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fails at once when there is nothing to share, when the context can't get a result back, or
     * when no app on the device can share it.
     */
    public void share(Context context, ShareObj shareObj, ShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (shareObj.getShareType() == ShareObj.TYPE_WEB_LINK && !TextUtils.isEmpty(shareObj.getWebLink())) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, shareObj.getWebLink());
        } else if (shareObj.getShareType() == ShareObj.TYPE_IMAGE && shareObj.getImgUri() != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, shareObj.getImgUri());
            // Lets the receiving app read the content Uri without holding its own permission.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Logger.error(TAG + "nothing to share for type " + shareObj.getShareType());
            listener.onFail();
            return;
        }
        // Only an Activity can start for a result, which is how the outcome comes back.
        if (!(context instanceof Activity)) {
            Logger.error(TAG + "share needs an Activity");
            listener.onFail();
            return;
        }
        // Asks whether any app handles ACTION_SEND for this type before the chooser opens.
        if (send.resolveActivity(context.getPackageManager()) == null) {
            Logger.error(TAG + "no app can share " + send.getType());
            listener.onFail();
            return;
        }
        // Set only after every failure check, so a failed call leaves an earlier pending listener
        // as it was.
        mPendingListener = listener;
        ((Activity) context).startActivityForResult(Intent.createChooser(send, null), REQUEST_CODE_SHARE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || mPendingListener == null) {
            return;
        }
        // Cleared before calling out, so a repeated or late result reaches a listener at most
        // once.
        ShareListener listener = mPendingListener;
        mPendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onSuccess();
        } else {
            listener.onCancel();
        }
    }
}
