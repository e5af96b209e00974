package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "imgPicker", "uploadImg" (imageData given) or "uploadImgPicker": the upload url,
 * fileKey (the file's form field), signKey and appId for the sign, and the size and quality to
 * compress to (numbers as text).
 */
public class ImageInfo extends BaseInfo {

    ImageInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getUrl() {
        return opt("url");
    }

    public String getFileKey() {
        return opt("fileKey");
    }

    public String getSignKey() {
        return opt("signKey");
    }

    public String getAppId() {
        return opt("appId");
    }

    public String getImageData() {
        return opt("imageData");
    }

    /**
     * Numbers come back as text, e.g. width 800 gives "800"; parse them, and expect "" when
     * absent.
     */
    public String getWidth() {
        return opt("width");
    }

    public String getHeight() {
        return opt("height");
    }

    /**
     * quality 0.8 in the JSON comes back as "0.8".
     */
    public String getQuality() {
        return opt("quality");
    }
}
