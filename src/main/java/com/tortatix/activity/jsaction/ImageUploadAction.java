/*
 * Lets the page either capture or pick an image and get it back as a compressed string
 * (takePhoto), or have it uploaded to a server (uploadImage). Both flows first ask for storage
 * permission and then usually open a chooser offering the gallery and the camera. The flow then
 * continues in onActivityResult under request code 10000 (takePhoto) or 10001 (upload). The
 * pending ImageInfo, the two page callbacks and the static camera file path are fields shared
 * across these steps, so a new request replaces the one in progress. Compression runs on
 * short-lived background threads, and most replies are posted back to the dialog activity's UI
 * thread.
 */
package com.tortatix.activity.jsaction;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.dialog.PermissionDialog;
import com.tortatix.activity.manager.ErrorManager;
import com.tortatix.activity.manager.PermissionManager;
import com.tortatix.activity.manager.ResourceManager;
import com.tortatix.activity.models.ImageInfo;
import com.tortatix.activity.upload.HttpRequest;
import com.tortatix.activity.upload.HttpCallback;
import com.tortatix.activity.security.DomainChecker;
import com.tortatix.activity.util.ImageUtils;
import com.tortatix.activity.util.SignatureUtils;
import com.tortatix.activity.util.UriUtils;
import com.tortatix.jsbridge.JsCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

final class ImageUploadAction extends BaseJsAction {

    /**
     * Supplies the Activity for intents, threads and resources. release sets it to null; after
     * that, UI-thread posts are dropped and the chooser is not opened.
     */
    private ActivityDialog activityDialog;
    // Path of the photo file handed to the camera app
    private static String cameraPhotoPath;
    /**
     * Callback for the takePhoto flow, read when the capture result arrives; nothing here clears
     * it.
     */
    private JsCallback resultCallback;
    /**
     * Callback for the upload flow; it is cleared together with pendingInfo once a result has been
     * sent.
     */
    private JsCallback uploadCallback;
    /**
     * The request served by whichever flow started last. Its width, height and quality drive
     * compression; its URL, file key and sign key drive the upload.
     */
    private ImageInfo pendingInfo;

    ImageUploadAction(ActivityDialog dialog) {
        activityDialog = dialog;
    }

    /**
     * Looks up a string resource by name. Any failure, including a released dialog, gives an empty
     * string, so the result JSON is still built.
     */
    private String getLocalizedText(String resId) {
        try {
            return ResourceManager.getString(activityDialog.getActivity().getApplicationContext(), resId);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
            return "";
        }
    }

    /**
     * code is 0 when img is non-empty and -1 otherwise. On failure the "img" field holds
     * errorMessage, the exception text from buildResultString.
     */
    private JSONObject buildResult(String img, String errorMessage) {
        // Example: img "abc" gives {"code":0,"message":<success text>,"result":{"img":"abc"}}. An
        // empty img with errorMessage "e" gives code -1 and img "e".
        JSONObject result = new JSONObject();

        try {
            result.put("code", TextUtils.isEmpty(img) ? -1 : 0);

            String msgKey = TextUtils.isEmpty(img) ? "pw_act_img_js_failed" : "pw_act_img_js_success";
            result.put("message", getLocalizedText(msgKey));

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("img", TextUtils.isEmpty(img) ? errorMessage : img);
            result.putOpt("result", jsonObj);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }

        return result;
    }

    private void launchImageChooser(int requestCode) {
        if (activityDialog == null) {
            PLog.e("activityDialog is null!!!");
            return;
        }

        // EXTRA_OUTPUT makes the camera write its photo into a new file whose path is kept in
        // cameraPhotoPath. That path is the fallback whenever the result intent yields no file
        // path.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activityDialog.getActivity().getPackageManager()) != null) {
            File photoFile = ImageUtils.createImageFile(activityDialog.getActivity().getApplicationContext());
            takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);

            if (photoFile != null) {
                cameraPhotoPath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                // With no file to write to, the camera option is dropped and only the gallery is
                // offered.
                takePictureIntent = null;
            }
        }

        PLog.d("mCameraPhotoPath = " + cameraPhotoPath);
        PLog.w("takePictureIntent " + (takePictureIntent == null ? "= null" : "!= null"));

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];

        // The gallery picker is the main choice, and the camera intent, if there is one, is
        // offered as an extra entry. The request code comes back in onActivityResult and selects
        // the flow.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getLocalizedText("pw_act_img_select"));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        if (activityDialog != null) {
            activityDialog.startActivityForResult(chooserIntent, requestCode);
        }
    }

    private void requestTakePhoto(final ImageInfo info, final JsCallback callback) {
        // Stored before asking for permission, because the result arrives later and
        // processCameraResult reads them then.
        this.pendingInfo = info;
        this.resultCallback = callback;

        PermissionManager.getInstance().requestStoragePermission(activityDialog,
            new PermissionDialog.PermissionResultListener() {
                @Override
                public void onResult(List<String> agreed, List<String> denied, List<String> unknown) {
                    // Only WRITE_EXTERNAL_STORAGE counts. A denial is answered with -6 directly on
                    // the listener's thread, not posted.
                    if (agreed.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        launchImageChooser(10000);
                    } else {
                        callback.onCallBack(ErrorManager.getInstance().getErrorJson(-6));
                    }
                }
            });
    }

    /**
     * Posts the reply to the activity's UI thread; with no dialog the reply is silently dropped.
     */
    private void sendResult(final JsCallback callback, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(result);
            }
        });
    }

    /**
     * Uploads the compressed file as a multipart form; a null file falls back to the camera photo
     * path. The network is checked before the path, so an offline device gets -3 even when there
     * is no file.
     */
    private void uploadFile(final File file) {
        String filePath = file != null ? file.getAbsolutePath() : "";
        PLog.v("path = " + filePath);

        if (!DomainChecker.isNetworkAvailable(activityDialog.getActivity())) {
            if (uploadCallback != null) {
                sendResult(uploadCallback, ErrorManager.getInstance().getErrorJson(-3));
            }
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            filePath = cameraPhotoPath;
        }

        PLog.d("path = " + filePath);

        // A missing path, request, valid URL or file key is answered with -2 on the calling
        // thread, not posted.
        if (TextUtils.isEmpty(filePath) || pendingInfo == null || !DomainChecker.isValidUrl(pendingInfo.getUrl()) || TextUtils.isEmpty(pendingInfo.getFileKey())) {
            if (uploadCallback != null) {
                uploadCallback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
            }
            return;
        }

        String signature = "";
        HashMap<String, String> params = null;

        // The signing key is taken from the config's signature map using the request's sign key.
        // No config or no entry means the upload goes unsigned.
        String key = (activityDialog == null || activityDialog.getConfigInfo() == null) ? "" : activityDialog.getConfigInfo().mSignatureInfo.get(pendingInfo.getSignKey());
        PLog.d("key = " + (TextUtils.isEmpty(key) ? "" : "******"));

        // Only appId and a millisecond timestamp t are signed. Both are sent as form fields
        // together with sign; the file part is not covered.
        if (!TextUtils.isEmpty(key)) {
            params = new HashMap<>();
            params.put("appId", pendingInfo.getAppId());
            params.put("t", String.valueOf(System.currentTimeMillis()));
            signature = SignatureUtils.sign(params, key);
        }

        HttpRequest httpRequest = new HttpRequest(pendingInfo.getUrl(), HttpRequest.RequestMethod.POST);

        if (!TextUtils.isEmpty(signature) && params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpRequest.addFormField(entry.getKey(), entry.getValue());
            }
            httpRequest.addFormField("sign", signature);
        }

        httpRequest.addFile(pendingInfo.getFileKey(), filePath);

        if (activityDialog != null
                && activityDialog.getConfigInfo() != null && activityDialog.getConfigInfo().mHeaderInfo != null
                && activityDialog.getConfigInfo().mHeaderInfo.size() > 0) {
            for (Map.Entry<String, String> headerEntry : activityDialog.getConfigInfo().mHeaderInfo.entrySet()) {
                httpRequest.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        // Success and failure end the same way: the page gets the response body or the throwable's
        // text, and temp files and state are cleared.
        httpRequest.send(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PLog.d("result" + result);
                notifyResultAndCleanup(result, file);
            }

            @Override
            public void onFailure(Throwable throwable) {
                PLog.e(throwable.toString());
                notifyResultAndCleanup(throwable.toString(), file);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        if (activityDialog != null) {
            activityDialog.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Clearing pendingInfo and uploadCallback ends the upload flow, so any later result for it
     * reaches no callback. resultCallback, which belongs to the takePhoto flow, is left alone.
     */
    private void notifyResultAndCleanup(String result, File file) {
        PLog.w("mUploadCallback " + (uploadCallback == null ? "= null" : "!= null"));

        if (uploadCallback != null) {
            sendResult(uploadCallback, result);
        }

        PLog.e(result);
        deleteTempFiles(file);

        pendingInfo = null;
        uploadCallback = null;
    }

    /**
     * Handles the chooser result of the upload flow. A failed result replies -5 and cleans up;
     * otherwise the image is compressed off the UI thread and then uploaded on it.
     */
    private void compressSelected(String imgPath, boolean success) {
        if (!success) {
            notifyResultAndCleanup(ErrorManager.getInstance().getErrorJson(-5), null);
            return;
        }

        // An empty path means no usable data URI came back, as after a camera capture, so the file
        // the camera wrote is used instead.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = cameraPhotoPath;
        }

        PLog.v("path = " + imgPath);

        final String finalPath = imgPath;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Example: width "800" gives 800, while a missing request or text such as "auto"
                // gives -1 for the compressor.
                int width = pendingInfo == null ? -1 : parseIntSafe(pendingInfo.getWidth());
                int height = pendingInfo == null ? -1 : parseIntSafe(pendingInfo.getHeight());
                int quality = pendingInfo == null ? -1 : parseIntSafe(pendingInfo.getQuality());

                if (activityDialog == null) {
                    PLog.e("activity dialog is null, can't create temp picture");
                    return;
                }

                final File file = ImageUtils.compressImage(activityDialog.getActivity(), finalPath, width, height, quality);
                PLog.d("compressImgPath: " + (file == null ? "null" : file.getAbsolutePath()));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null compressed file is answered with the plain text "img is null",
                        // not an error JSON, and no cleanup runs.
                        if (file != null) {
                            uploadFile(file);
                        } else if (uploadCallback != null) {
                            sendResult(uploadCallback, "img is null");
                        }
                    }
                });
            }
        });
    }

    /**
     * Integer.parseInt throws for null, empty and non-numeric text, and all of these become -1.
     */
    private int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            PLog.e(e.toString());
            return -1;
        }
    }

    /**
     * The URL must pass DomainChecker and the file key must be set. Inline image data is required
     * only when funcname is "uploadImg"; for any other funcname it may be left out, and the user
     * then picks an image.
     */
    private void requestUploadImage(final ImageInfo info, final JsCallback callback) {
        if (!DomainChecker.isValidUrl(info.getUrl()) || TextUtils.isEmpty(info.getFileKey())
                || (TextUtils.isEmpty(info.getImageData()) && "uploadImg".equals(info.getFuncname()))) {
            callback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
            return;
        }

        // With no dialog the request is dropped and the page gets no reply.
        if (activityDialog == null) {
            PLog.e("activity dialog is null, can't create temp picture");
            return;
        }

        this.uploadCallback = callback;
        this.pendingInfo = info;

        PermissionManager.getInstance().requestStoragePermission(activityDialog,
            new PermissionDialog.PermissionResultListener() {
                @Override
                public void onResult(List<String> agreed, List<String> denied, List<String> unknown) {
                    if (agreed.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // With no inline data, the chooser opens and the flow continues in
                        // compressSelected through request code 10001. Inline data is turned
                        // straight into a compressed file and uploaded, with no chooser.
                        if (TextUtils.isEmpty(info.getImageData())) {
                            launchImageChooser(10001);
                        } else {
                            File imageFile = null;
                            int width = parseIntSafe(info.getWidth());
                            int height = parseIntSafe(info.getHeight());
                            int quality = parseIntSafe(info.getQuality());

                            try {
                                imageFile = ImageUtils.createImageFromData(activityDialog.getActivity(), info.getImageData(), width, height, quality);
                            } catch (Exception e) {
                                e.printStackTrace();
                                PLog.e(e.toString());
                                // The exception text is the reply, so "image is null" below is
                                // not sent as well.
                                sendResult(callback, e.toString());
                                return;
                            }

                            PLog.e("image = " + (imageFile == null ? "null" : imageFile.getAbsolutePath()));

                            if (imageFile != null) {
                                uploadFile(imageFile);
                            } else {
                                sendResult(callback, "image is null");
                            }
                        }
                    } else {
                        sendResult(callback, ErrorManager.getInstance().getErrorJson(-6));
                    }
                }
            });
    }

    /**
     * Deletes the given file, and also the camera file whenever a path is recorded;
     * cameraPhotoPath itself stays set.
     */
    private void deleteTempFiles(File file) {
        if (file != null) {
            PLog.v("delete = " + file.delete());
        }
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            PLog.v("delete = " + new File(cameraPhotoPath).delete());
        }
    }

    private void runInBackground(Runnable runnable) {
        // A new single-thread executor is made on every call; its thread ends once the task has run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        executor.shutdown();
    }

    /**
     * Builds the reply on a background thread, posts it to the UI thread, and hands it to
     * resultCallback if one is set.
     */
    private void processCameraResult(final String imgPath, final boolean success) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final String result = buildResultString(imgPath, success);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onCallBack(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the takePhoto reply. On success the image is compressed to a string using the
     * request's size and quality (-1 when unset) and wrapped by buildResult; on failure the reply
     * is error -5.
     */
    private String buildResultString(String imgPath, boolean success) {
        String errorMessage = "";
        String result;

        if (success) {
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = cameraPhotoPath;
            }
            int width = pendingInfo == null ? -1 : parseIntSafe(pendingInfo.getWidth());
            int height = pendingInfo == null ? -1 : parseIntSafe(pendingInfo.getHeight());
            int quality = pendingInfo == null ? -1 : parseIntSafe(pendingInfo.getQuality());

            String compressedImg = "";
            // A compression exception is not rethrown; its text goes into the result with code -1.
            try {
                compressedImg = ImageUtils.compressImageToString(imgPath, width, height, quality);
                PLog.e("img = " + compressedImg);
            } catch (Exception e) {
                PLog.e(e.toString());
                errorMessage = e.toString();
            }

            result = buildResult(compressedImg, errorMessage).toString();
        } else {
            result = ErrorManager.getInstance().getErrorJson(-5);
        }

        // The camera temp file is removed whenever a path was used, after compression has read it.
        if (!TextUtils.isEmpty(imgPath)) {
            deleteTempFiles(null);
        }

        PLog.d("result = " + result);
        return result;
    }

    @Override
    public void release() {
        if (activityDialog != null) {
            if (activityDialog.isShowing()) {
                activityDialog.dismiss();
            }
            activityDialog = null;
        }
    }

    /**
     * Sends the chooser result to the capture flow or the upload flow according to the request
     * code; other request codes are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A missing intent is logged as "null" and leaves imgPath empty, so later steps fall back
        // to the camera path.
        String dataString = data != null ? data.getDataString() : "null";
        PLog.v("resultCode = " + resultCode + ", requestCode = " + requestCode + ", data = " + dataString);

        String imgPath = "";
        if (data != null && !TextUtils.isEmpty(data.getDataString()) && activityDialog != null) {
            imgPath = UriUtils.getPath(activityDialog.getActivity(), Uri.parse(data.getDataString()));
        }

        PLog.d("imgPath = " + imgPath);

        // 10000: image for takePhoto, 10001: image for upload
        if (requestCode == 10000) {
            // Any result code other than RESULT_OK, including cancel, counts as a failure.
            processCameraResult(imgPath, resultCode == Activity.RESULT_OK);
        } else if (requestCode == 10001) {
            compressSelected(imgPath, resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * Entry point for takePhoto; it starts the permission request that leads to the chooser.
     */
    @Override
    public void takePhoto(Context context, ImageInfo info, JsCallback callback) {
        PLog.d("mActivityDialog " + (activityDialog == null ? "= null" : "!= null"));
        requestTakePhoto(info, callback);
    }

    @Override
    public void onDetach() {
        // Closes the dialog but keeps the reference, unlike release, which also drops it.
        if (activityDialog != null) {
            activityDialog.close();
        }
    }

    @Override
    public void uploadImage(Context context, ImageInfo info, JsCallback callback) {
        PLog.d("mActivityDialog " + (activityDialog == null ? "= null" : "!= null"));
        requestUploadImage(info, callback);
    }
}
