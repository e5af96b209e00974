/*
 * Declares the Retrofit service for the SDK's configuration, privacy, login, device, order, phone,
 * account-deletion and activity endpoints. Every POST method is form-urlencoded, takes all its
 * fields from one String map, and returns an RxJava Observable of StandardBaseResult around the
 * bean the caller reads. Each POST also carries a tag_group header, either user or activity.
 * NetworkMonitorInterceptor reads that header to rewrite the scheme, host and port to DomainUtils'
 * current domain for the group, then strips it. After a connection failure it also moves that
 * group on to its next domain. downloadFile is the only untagged method and takes its absolute URL
 * on each call.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_lib.bean.ActivityListBean;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.EventLogGetBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.KgBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AccountApi {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Header("RANGE") String start, @Url String fileUrl);

    /**
     * The "user" tag makes the interceptor swap in DomainUtils's current user domain. Without it
     * the request goes to the Retrofit base URL unchanged.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/onestore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOneStoreOrder(@FieldMap Map<String, String> params);

    /**
     * The interceptor matches failures on a URL ending in this exact path. For those it records
     * one SDK network error and rethrows without rotating the user domain.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/config/get")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> params);

    /**
     * The path ends in /kg, so it misses the interceptor's config/get suffix check, and its
     * connection failures do rotate the user domain.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/config/get/kg")
    Observable<StandardBaseResult<KgBean>> getKgConfig(@FieldMap Map<String, String> params);

    /**
     * Shares the config/get failure handling in the interceptor: one SDK error record and no
     * domain rotation.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/privacy/read")
    Observable<StandardBaseResult<Object>> readPrivacy(@FieldMap Map<String, String> params);

    /**
     * LoginBean responses carry clientDeleted, and the guest and third-party login observers send
     * a value of 1 into account recovery instead of a normal login.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/login")
    Observable<StandardBaseResult<LoginBean>> guestLogin(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> thirdLogin(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> tokenLogin(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> deleteToken(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> bindGuestToThird(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDeviceList(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> deleteDevice(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/new")
    Observable<StandardBaseResult<LoginBean>> newGuestLogin(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> getThirdUserInfo(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createAndroidOrder(@FieldMap Map<String, String> params);

    /**
     * The trailing slash is part of the relative path, so the request URL ends in confirmV2/.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/get/sms/captcha")
    Observable<StandardBaseResult<Object>> getSmsCaptcha(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> phoneLogin(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindPhoneUser(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodes(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> updateDeviceRole(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/event/log/get")
    Observable<StandardBaseResult<EventLogGetBean>> getEventLog(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/advertisement/get")
    Observable<StandardBaseResult<AdvertisementVideoBean>> getAdvertisement(@FieldMap Map<String, String> params);

    /**
     * The payload is typed Object, so a handler can act only on success or failure, which is how
     * GameAccountDeleteObserver treats its result.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/delete")
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> params);

    /**
     * Returns a LoginBean like the login calls, so a recovered account comes back with the same
     * fields a login gives.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/recover")
    Observable<StandardBaseResult<LoginBean>> recoverUser(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/deleteWithoutRecovery")
    Observable<StandardBaseResult<Object>> deleteUserWithoutRecovery(@FieldMap Map<String, String> params);

    // 获取活动列表
    @Headers({"tag_group:activity"})
    @FormUrlEncoded
    @POST("/c/api/activity/list")
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(@FieldMap Map<String, String> params);

}
