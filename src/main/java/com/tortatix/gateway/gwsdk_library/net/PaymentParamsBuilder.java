/*
 * Builds the signed parameter maps the SDK sends to the payment gateway, both for creating orders
 * and for submitting receipts from Google Play billing or ONE store. Each builder fills a HashMap
 * with identity, device, order and receipt fields and stamps the current time in milliseconds.
 * Last, it adds "sign", which signParams computes over the other non-empty entries using the RSA
 * private key held in SdkMemoryCache. Because "sign" is put after signing, it is never part of the
 * signed text, and any field added after it would travel unsigned.
 */
package com.tortatix.gateway.gwsdk_library.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.util.DeviceInfoUtil;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentParamsBuilder {

    /**
     * 计算签名值
     * 签名前,要先对params按照a-z的顺序排序,然后将已参数名=参数值的形式以&连接.这样形成的字符串来进行签名
     *
     * @param params 参数表
     */
    private static String signParams(Map<String, String> params) {
        // Keys sort with String.compareTo, which is case-sensitive and ordered by character code,
        // so "orderAmount" comes before "orderCurrency", which comes before "orderId".
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                //升序排列
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder();
        // A null or empty value drops the whole pair, key included, and each kept pair ends in
        // "&". For example, {b=2, a=1, c=""} gives "a=1&b=2&", and the final "&" is then cut to
        // "a=1&b=2". Every builder here puts a non-empty timestamp, so at least one pair exists to
        // trim.
        for (Map.Entry<String, String> item : list) {
            Logger.debug("NetworkParamsUtil------ value = " + item.getValue() + "   key = " + item.getKey());
            // 如果字段为空, 就不要进一步拼接.
            sb.append(
                    (item.getValue() == null || "".equalsIgnoreCase(item.getValue()) ?
                            "" :
                            item.getKey() + "=" + item.getValue() + "&"));

        }

        // 除去最后一个&
        String beforeSign = sb.toString().substring(0, sb.toString().length() - 1);

        Logger.debug("NetworkParamsUtil---before sign: " + beforeSign);

        // 签名. 使用Base64方法
        try {
            // With no private key in the cache, the signature is the empty string, and the
            // builders still return a full map with "sign" set to "".
            if (TextUtils.isEmpty(SdkMemoryCache.getInstance().getPrivateKey())) {
                Logger.error("NetworkParamsUtil---privateKey is empry.");
                return "";
            }
            // The key is read as Base64 of PKCS#8 bytes. It signs the UTF-8 bytes of the joined
            // string with SHA-1 RSA, and the result is Base64 encoded without line breaks.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64.decode(SdkMemoryCache.getInstance().getPrivateKey(), Base64.NO_WRAP));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(beforeSign.getBytes("utf-8"));
            byte[] signBytes = signature.sign();
            String signText = new String(Base64.encode(signBytes, Base64.NO_WRAP), Charset.forName("UTF-8"));
            Logger.debug("NetworkParamsUtil---after sign: " + signText);
            return signText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after one of the catches above, so a malformed key also yields an empty
        // "sign", just as a missing key does.
        return "";
    }

    /**
     * For a ONE store receipt, the developer payload carries the SDK order id. It is sent as
     * "orderId" only when non-empty, so an empty payload drops the field from both the map and the
     * signed text.
     */
    public static HashMap<String, String> buildOneStorePurchaseParams(Context context, PurchaseData purchaseData) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("appId", "" + SdkMemoryCache.getInstance().getPrivateKey());
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        if (!TextUtils.isEmpty(purchaseData.getDeveloperPayload())) {
            params.put("orderId", purchaseData.getDeveloperPayload()); // SDK订单ID
        }
        params.put("receipt", purchaseData.getPurchaseData());
        params.put("receiptSignature", purchaseData.getSignature());
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("sign", PaymentParamsBuilder.signParams(params));

        return params;
    }

    /**
     * 生成向GW服务器提交交易Google的参数表
     */
    public static HashMap<String, String> buildGooglePurchaseParams(Context context, SubmitParams submitParams, String sdkOrderId, Purchase purchase) {
        // For a Google Play receipt, the purchase's original JSON and its signature become the
        // receipt fields, and submitParams is serialized through its toJson(). A null receipt
        // value stays in the map but is left out of the signature.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("appId", "" + SdkMemoryCache.getInstance().getPrivateKey());
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        if (!TextUtils.isEmpty(sdkOrderId)) {
            params.put("orderId", sdkOrderId); // SDK订单ID
        }
        params.put("submitParams", submitParams.toJson());
        params.put("receipt", purchase.getOriginalJson());
        params.put("receiptSignature", purchase.getSignature());
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("sign", PaymentParamsBuilder.signParams(params));

        return params;
    }

    /**
     * For a Google Play order, the product's price fills both moneyAmount and orderAmount and its
     * currency fills both currency fields, with quantity fixed at 1. The store public key is
     * included in the signed set.
     */
    public static HashMap<String, String> buildGooglePayParams(Context context, String appOrderId, String appUserId, String publicKey, Product product) {
        HashMap<String, String> params = new HashMap<>(21);
        params.put("appId", "" + SdkMemoryCache.getInstance().getPrivateKey());
        params.put("accountName", "GooglepayTest");
        params.put("appOrderId", appOrderId);
        params.put("appUserId", appUserId);
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        params.put("asyncNotifyUrl", "http://qa.test.example:47653/openapi/solopay/googleCharge");
        params.put("packageName", context.getPackageName());
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("googlepayPublicKey", publicKey);
        params.put("sign", PaymentParamsBuilder.signParams(params));

        return params;
    }

    /**
     * Builds the same fields as buildGooglePayParams apart from the account name and the missing
     * googlepayPublicKey entry, so the two signed strings differ in those pairs.
     */
    public static HashMap<String, String> buildOneStorePayParams(Context context, String appOrderId, String appUserId, String publicKey, Product product) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "" + SdkMemoryCache.getInstance().getPrivateKey());
        params.put("accountName", "Onestore-test");
        params.put("appOrderId", appOrderId);
        params.put("appUserId", appUserId);
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        params.put("asyncNotifyUrl", "http://qa.test.example:47653/openapi/solopay/googleCharge");
        params.put("packageName", context.getPackageName());
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("sign", PaymentParamsBuilder.signParams(params));

        return params;
    }
}
