/*
 * Percent-encodes and decodes strings as UTF-8 form data with the java.net codecs; any failure is
 * logged with its input and yields an empty string instead of an exception.
 */
package com.tortatix.pwrdsdk_base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlCodec {
    public static String decode(String url) {
        try {
            // URLDecoder also turns '+' into a space and throws IllegalArgumentException on a
            // malformed escape such as "%zz", which the generic catch handles.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error("decode error: " + url + "\n" + e.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("decode error: " + url + "\n" + e.getLocalizedMessage());
        }
        return "";
    }


    public static String encode(String url) {
        try {
            // Encodes in form style, so a space becomes '+', not %20.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error("encode error: " + url + "\n" + e.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("encode error: " + url + "\n" + e.getLocalizedMessage());
        }
        return "";
    }
}
