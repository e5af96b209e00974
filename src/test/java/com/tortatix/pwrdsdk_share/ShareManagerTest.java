/*
 * Checks sharing through the system share sheet under Robolectric. installShareTarget registers an
 * app that takes ACTION_SEND for a MIME type, and the image share fails when no such app exists.
 * The first test goes through PwrdSDKUIPlatform with init marked finished, reads the sheet intent
 * started with REQUEST_CODE_SHARE, and feeds a result back through onActivityResult. The second
 * test calls ShareManager.share directly with a ShareObj. outcome records which callback ran last,
 * and null means none has run.
 */
package com.tortatix.pwrdsdk_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sharing through the system share sheet: the game's shareOtherPlatforms call starts it with the
 * link, and the sheet's answer, handed on through onActivityResult, reaches the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * A new set-up activity for each test, from which share sheets are started and recorded.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String outcome;

    /** Lets one app on the device take ACTION_SEND of this type. */
    private void installShareTarget(String type) {
        // A ResolveInfo naming one package and activity, registered with the package manager for
        // ACTION_SEND of the given type.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    private final ShareListener listener = new ShareListener() {
        public void onSuccess() {
            outcome = "success";
        }

        public void onCancel() {
            outcome = "cancel";
        }

        public void onFail() {
            outcome = "fail";
        }
    };

    @Test
    public void gameSharesLinkAndGetsTheSheetsAnswer() {
        installShareTarget("text/plain");
        // Marks SDK init as finished before the game's share call.
        SdkSession.getInstance().setInitFinished(true);
        PwrdSDKUIPlatform.getInstance().shareOtherPlatforms(activity, 1, 0, "https://game.example/invite", new IPwrdSdkAPICallback.IShareCallback() {
            public void onShareSuccess() {
                outcome = "success";
            }

            public void onShareFail() {
                outcome = "fail";
            }

            public void onShareCancel() {
                outcome = "cancel";
            }
        });

        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareManager.REQUEST_CODE_SHARE, sheet.requestCode);
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, and that intent holds
        // the link as its text.
        Intent send = sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        // No callback runs until the sheet's result comes back.
        assertNull(outcome);

        // RESULT_OK with null data reaches the game's callback as a success.
        PwrdSDKUIPlatform.getInstance().onActivityResult(sheet.requestCode, Activity.RESULT_OK, null);
        assertEquals("success", outcome);
    }

    @Test
    public void imageFailsWithoutShareTargetAndCancelIsReported() {
        ShareObj image = new ShareObj();
        image.setShareType(ShareObj.TYPE_IMAGE);
        image.setImgUri(Uri.parse("content://com.brimemex.flzj.files/shot.png"));
        ShareManager.getInstance().share(activity, image, listener);
        assertEquals("fail", outcome);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installShareTarget("image/*");
        outcome = null;
        ShareManager.getInstance().share(activity, image, listener);
        // Once a target exists, the wrapped ACTION_SEND intent carries the image uri as
        // EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image.getImgUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A result with another request code leaves outcome unchanged. Only REQUEST_CODE_SHARE
        // with RESULT_CANCELED reports cancel.
        ShareManager.getInstance().onActivityResult(ShareManager.REQUEST_CODE_SHARE + 1, Activity.RESULT_OK, null);
        assertNull(outcome);
        ShareManager.getInstance().onActivityResult(ShareManager.REQUEST_CODE_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", outcome);
    }
}
