/*
 * Holder filled through setters and read by ShareManager.share, which builds the send intent from
 * shareType and fails unless the field that type needs is set.
 */
package com.tortatix.pwrdsdk_share.factory;

import android.net.Uri;

/**
 * What to share: a web link (type 0) or an image (type 2), and the platform it is meant for.
 */
public class ShareObj {
    public static final int TYPE_WEB_LINK = 0;
    /**
     * ShareManager.share accepts only these two values; any other type, a link type with an empty
     * webLink, or an image type with a null imgUri ends in onFail.
     */
    public static final int TYPE_IMAGE = 2;

    private int sharePlatform;
    private int shareType;
    private String webLink;
    private Uri imgUri;

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }
}
