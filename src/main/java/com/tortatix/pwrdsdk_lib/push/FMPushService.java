/*
 * Receives Firebase Cloud Messaging callbacks: it stores each new registration token in app
 * preferences, and turns data-only messages into a local notification while the app is not in the
 * foreground. For a data message, onMessageReceived reads the "loc-key" and "loc-args" entries.
 * getMsgBody then resolves the key to a format string under the locale chosen by LanguageUtil and
 * fills it with the JSON array of arguments. sendNotification posts that text with a tap action
 * that opens the app's launch activity. Messages that carry a notification payload are only
 * logged. One shared Random supplies both PendingIntent request codes and notification ids.
 */
package com.tortatix.pwrdsdk_lib.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.AppUtil;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;

import java.util.List;
import java.util.Random;

public class FMPushService extends FirebaseMessagingService {
    public static final String TAG = "---FMPushService---";

    /**
     * Seeded from the clock. Its values serve as PendingIntent request codes and notification ids,
     * so separate messages normally get separate notifications rather than replacing one another.
     * Nothing rules out a repeated value.
     */
    private static final Random mRandom = new Random(System.currentTimeMillis());

    @Override
    public void onNewToken(String token) {
        // A null token is only logged and nothing is written to preferences.
        if (token != null) {
            Logger.debug(TAG + token);
            //保存PushToken
            AppPreferences.setPushToken(FMPushService.this, token);
        } else {
            Logger.error(TAG + "Firebase token is null");
        }
    }

    /*数据消息（非通知消息）在此处理，需要解析json内容加载文案*/
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A null notification payload is what marks a data-only message. Only those messages reach
        // the localisation path below.
        if (remoteMessage.getNotification() == null) {
            //仅在应用不在前台时显示通知
            if (!AppUtil.isAppForeground(this)) {
                Logger.debug(TAG + "RemoteMessage.getData(): " + remoteMessage.getData());
                // loc-args is expected to hold a JSON array of strings, which getMsgBody uses as
                // the format arguments for the string named by loc-key.
                String locKey = remoteMessage.getData().get("loc-key");
                String locArgs = remoteMessage.getData().get("loc-args");
                Logger.debug(TAG + "数据消息: loc_key=" + locKey + " ;loc_args=" + locArgs);
                //获得资源语言对应的文案
                String msgBody = getMsgBody(locKey, locArgs);
                // An empty body, which is what getMsgBody returns on any failure, means no
                // notification is posted for this message.
                if (!TextUtils.isEmpty(msgBody)) {
                    sendNotification(msgBody);
                }
            }
        } else {
            //通知消息，这里只是打Log
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Logger.debug(TAG + "通知消息: title=" + notification.getTitle() + " ;body=" + notification.getBody());

        }

    }

    /**
     * 加载推送消息文案
     * @param locKey
     * @param locArgs
     */
    private String getMsgBody(String locKey, String locArgs) {
        // This empty default is returned whenever any step below throws.
        String msgBody = "";
        try {
            // Builds a context whose resources follow the locale picked by LanguageUtil, so the
            // string looked up below comes from that locale's resources.
            Context context = LanguageUtil.applyLocale(this, LanguageUtil.resolveLocale(this));
            // The anonymous TypeToken subclass keeps the generic List<String> type at runtime, so
            // the JSON array is read as a list of strings.
            List<String> list = JsonUtil.fromJson(locArgs, new TypeToken<List<String>>() {
            }.getType());
            // The parsed list's items are the format arguments. Any exception along the way, such
            // as bad JSON, a missing resource or a format mismatch, falls through to the empty
            // default.
            msgBody = String.format(ResourceUtil2.getString2(context, locKey), list.toArray());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgBody;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //获取游戏（或SDK使用app）主Activitiy
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With FLAG_ACTIVITY_CLEAR_TOP, if the launch activity is already in the task, the
        // activities above it are closed instead of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A random request code keeps each PendingIntent distinct. With a shared code,
        // FLAG_UPDATE_CURRENT would update the existing matching PendingIntent in place instead of
        // creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mRandom.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id "notification" must match the channel created below on API 26 and up. The
        // small icon falls back to the application icon when the "game_notification_icon" lookup
        // returns 0. The same text is set both as content text and through BigTextStyle, so long
        // messages can expand.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notification")
                .setSmallIcon(ResourceUtil2.getDrawable(this, "game_notification_icon") == 0 ? getApplicationInfo().icon : ResourceUtil2.getDrawable(this, "game_notification_icon"))
                .setLargeIcon(drawableToBitmap(getApplicationInfo().icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);

        //设置通知点击跳转路径
        notificationBuilder.setContentIntent(pendingIntent);

        //8.0以上需要建立渠道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//Build.VERSION_CODES.O为26
            // Recreating a channel with the same id and the same values does nothing, so running
            // this before every notify is allowed.
            NotificationChannel notificationChannel = new NotificationChannel("notification", "notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
        }

        // A fresh random id each time posts a new notification instead of replacing the previous
        // one.
        manager.notify(mRandom.nextInt() , notificationBuilder.build());
    }

    /**
     * 将给定的图片资源转为Bitmap
     * @param drawableId
     * @return
     */
    private Bitmap drawableToBitmap(int drawableId) {
        Bitmap bitmap;
        // Above LOLLIPOP, the resource is loaded as a Drawable and drawn at its intrinsic size
        // onto a new ARGB_8888 bitmap, which also works for drawables that are not bitmaps. Older
        // versions decode the resource directly with BitmapFactory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getDrawable(drawableId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        }

        return bitmap;
    }
}
