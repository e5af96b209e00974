/*
 * Declares the Retrofit endpoints for the payment gateway. Each call posts its parameter map as a
 * URL-encoded form and returns an RxJava Observable of BaseResult, so no request is sent until
 * that Observable is subscribed.
 */
package com.tortatix.gateway.gwsdk_library.net;

import com.tortatix.gateway.gwsdk_library.bean.BaseResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two create-order endpoints yield a String result, while the two submit-receipt endpoints
 * leave the result untyped as Object.
 */
public interface ApiService {
    /**
     * 上传购买凭证
     */
    @FormUrlEncoded
    @POST("onestore/submitReceipt")
    Observable<BaseResult<Object>> submitOneStoreReceipt(@FieldMap Map<String, String> params);

    /**
     * 上传购买凭证
     */
    @FormUrlEncoded
    @POST("googlepay/submitReceipt")
    Observable<BaseResult<Object>> submitGooglePayReceipt(@FieldMap Map<String, String> params);

    /**
     * Create order id
     */
    @FormUrlEncoded
    @POST("googlepay/createOrder")
    Observable<BaseResult<String>> createGooglePayOrder(@FieldMap Map<String, String> params);

    /**
     * Create order id
     */
    @FormUrlEncoded
    @POST("onestore/createOrder")
    Observable<BaseResult<String>> createOneStoreOrder(@FieldMap Map<String, String> params);
}
