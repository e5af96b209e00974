/*
 * Each static method wraps one call to the AccountApi service: account, login, device, order,
 * phone, push, event-log, advertisement and activity requests. Every public method except
 * downloadVideo builds a string map of request fields and passes it through addCommonParams, which
 * adds appId and an offset timestamp, then a sign value from buildSignature. buildSignature sorts
 * the values by key and appends a game key resource before signing. Most calls then go through
 * ResponseTransformer with a loading flag and subscribe the caller's ResultCallback. logoutAsync,
 * getEventLogs and getAdvertisementVideo instead set the io and Android main-thread schedulers
 * themselves, and fetchGameConfig and downloadVideo return the Observable unsubscribed. The class
 * holds no fields, so nothing is shared between calls except what addCommonParams reads from
 * resources and AppPreferences.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.net.ActivityTracker;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.observer.ResultCallback;
import com.tortatix.pwrdsdk_base.net.transformer.ResponseTransformer;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.SignUtil;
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
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Only static helpers and no fields: every method asks ActivityTracker for an AccountApi on each
 * call and builds its own map and its own ResponseTransformer, so concurrent calls never share a
 * parameter map.
 */
public class UserRequests {

  /**
   * 登录游戏获取游戏基本信息
   */
  public static Observable<StandardBaseResult<GetConfigBean>> fetchGameConfig(Context context,boolean showLoadDialog) {

    // Left empty, so after addCommonParams the request carries only appId, timestamp and sign.
    final Map<String, String> params = new HashMap<>();
    // Unlike the void methods below, the Observable is returned without subscribing, so result
    // handling is left to the caller; showLoadDialog is passed through as the transformer's
    // loading flag.
    return ActivityTracker.getInstance().create(AccountApi.class)
      .getConfig(addCommonParams(context, params))
      .compose(new ResponseTransformer(context).withLoading(showLoadDialog));

  }

  /**
   * @param context           context
   * @param resultCallback    回调
   */
  public static void fetchKgInfo(Context context,
                                 ResultCallback<KgBean> resultCallback) {

    final Map<String, String> params = new HashMap<>();
    // The loading flag is fixed at false here, whereas most other transformed calls pass true.
    Observable<StandardBaseResult<KgBean>> observable = ActivityTracker.getInstance().create(AccountApi.class)
      .getKgConfig(addCommonParams(context, params))
      .compose(new ResponseTransformer(context).withLoading(false));
    // The method returns nothing, so the caller learns the outcome only through resultCallback,
    // which receives whatever the composed stream emits or fails with.
    observable.subscribe(resultCallback);

  }

  /**
   * 获取隐私协议状态
   *
   * @param context           context
   * @param resultCallback    回调
   */
  public static void fetchPrivacyState(Context context,
                                       ResultCallback<PrivacyStateBean> resultCallback) {

    final Map<String, String> params = new HashMap<>();
    // The two-second timeout sits before compose, so it limits the raw API Observable. If that
    // emits nothing within two seconds, RxJava fails the stream with a TimeoutException, which
    // then flows through the transformer to resultCallback.
    Observable<StandardBaseResult<PrivacyStateBean>> observable = ActivityTracker.getInstance().create(AccountApi.class)
      .getPrivacyState(addCommonParams(context, params))
      .timeout(2, TimeUnit.SECONDS)
      .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);

  }

  /**
   * 提交隐私协议同意状态
   *
   * @param context           context
   * @param resultCallback    回调
   */
  public static void submitPrivacyAgreement(Context context, int agree,
                                       ResultCallback<Object> resultCallback) {

    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final Map<String, String> params = new HashMap<>();
    // agree is sent as its decimal string, so 1 becomes "1" and 0 becomes "0"; no other caller
    // field is added.
    params.put("agree", String.valueOf(agree));

    // The payload is typed as Object, so the callback gets no specific bean for this endpoint.
    Observable<StandardBaseResult<Object>> observable =
      api.readPrivacy(addCommonParams(context, params)).compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);

  }


  /**
   * 登录游客账号
   */
  public static void loginAsGuest(Context context,
                                  ResultCallback<LoginBean> resultCallback,
                                  boolean showLoading) {
    // A fresh empty map is passed inline, so the guest login carries only the three common signed
    // fields; showLoading goes straight to the transformer.
    Observable<StandardBaseResult<LoginBean>> observable =
      ActivityTracker.getInstance().create(AccountApi.class)
      .guestLogin(addCommonParams(context, new HashMap<String, String>()))
      .compose(new ResponseTransformer(context).withLoading(showLoading));
    observable.subscribe(resultCallback);
  }


  /**
   * 第三方账号登录
   */
  public static void loginWithThirdParty(Context context,
                                         String thirdId,
                                         String thirdAuthToken,
                                         String thirdUsername,
                                         String thirdAvatar,
                                         int thirdType,
                                         String googleId,
                                         ResultCallback<LoginBean> resultCallback) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);

    // Each caller string goes through nullToEmpty, so a missing value is sent as "" rather than
    // stored as a null entry.
    final HashMap<String, String> params = new HashMap<>();
    params.put("thirdId", nullToEmpty(thirdId));
    params.put("thirdAuthToken", nullToEmpty(thirdAuthToken));
    // thirdType becomes its decimal string, e.g. 5 becomes "5". The same int also decides below
    // whether googleId is added.
    params.put("thirdType", String.valueOf(thirdType));
    params.put("thirdUsername", nullToEmpty(thirdUsername));
    params.put("thirdAvatar", nullToEmpty(thirdAvatar));
    // For any other thirdType the googleId argument is ignored and its key is absent, so it is
    // also left out of the signed values.
    if(thirdType == 5) { //if google, must add "googleId" of user
      params.put("googleId", nullToEmpty(googleId));
    }
    // The loading flag is fixed at true here, while loginAsGuest and loginWithToken let the caller
    // choose.
    Observable<StandardBaseResult<LoginBean>> observable =
      api.thirdLogin(addCommonParams(context, params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * 快速登录接口，使用上次登录缓存的uid、token登录
   */
  public static void loginWithToken(Context context, String token,
                                    String uid,
                                    ResultCallback<LoginBean> resultCallback,
                                    boolean showLoading) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final Map<String, String> params = new HashMap<>();
    // The keys are "token" and "uid". After addCommonParams the map holds five entries: token,
    // uid, appId, timestamp and sign.
    params.put("token", nullToEmpty(token));
    params.put("uid", nullToEmpty(uid));
    Observable<StandardBaseResult<LoginBean>> observable = api.tokenLogin(addCommonParams(context, params))
      .compose(new ResponseTransformer(context).withLoading(showLoading));
    observable.subscribe(resultCallback);
  }

  /**
   * Sends token and uid to deleteToken through ResponseTransformer with loading on. logoutAsync
   * hits the same endpoint without the transformer.
   */
  public static void logout(Context context, String token,
                            String uid,
                            ResultCallback<Object> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final Map<String,String> params = new HashMap<>();
    params.put("token",nullToEmpty(token));
    params.put("uid",nullToEmpty(uid));
    Observable<StandardBaseResult<Object>> observable =
      api.deleteToken(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Sends the same request as logout but swaps ResponseTransformer for explicit schedulers. The
   * call is subscribed on the io scheduler and observed on the Android main thread, so the
   * callback gets the raw StandardBaseResult stream without the transformer's handling.
   */
  public static void logoutAsync(Context context,String token,
                                 String uid, ResultCallback<Object> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    Map<String, String> params = new HashMap<>();
    params.put("token",nullToEmpty(token));
    params.put("uid",nullToEmpty(uid));
    Observable<StandardBaseResult<Object>> observable =
      api.deleteToken(addCommonParams(context,params))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    observable.subscribe(resultCallback);
  }

  /**
   * Sends the same third-party fields as loginWithThirdParty plus the guest session under
   * tokenGuest and uidGuest, and posts them to bindGuestToThird. The argument order differs:
   * thirdType comes before thirdUsername here but after thirdAvatar in loginWithThirdParty.
   */
  public static void bindGuestToThirdParty(Context context,
                                           String tokenGuest,
                                           String uidGuest,
                                           String thirdId,
                                           String thirdAuthToken,
                                           int thirdType,
                                           String thirdUsername,
                                           String thirdAvatar,
                                           String googleId,
                                           ResultCallback<LoginBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    Map<String,String> params = new HashMap<>();
    params.put("tokenGuest",nullToEmpty(tokenGuest));
    params.put("uidGuest",nullToEmpty(uidGuest));
    params.put("thirdId",nullToEmpty(thirdId));
    params.put("thirdAuthToken",nullToEmpty(thirdAuthToken));
    params.put("thirdType",String.valueOf(thirdType));
    params.put("thirdUsername",nullToEmpty(thirdUsername));
    params.put("thirdAvatar",nullToEmpty(thirdAvatar));
    // The condition and key match loginWithThirdParty and getThirdUserInfo, so the three requests
    // stay alike for the same thirdType.
    if(thirdType == 5) { //if google, must add "googleId" of user
      params.put("googleId", nullToEmpty(googleId));
    }
    Observable<StandardBaseResult<LoginBean>> observable =
      api.bindGuestToThird(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Takes uid before token, while deleteDevice takes token first, so positional callers must
   * follow each signature exactly.
   */
  public static void getDeviceList(Context context,
                                   String uid,
                                   String token,
                                   ResultCallback<DeviceList> resultCallback) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final Map<String, String> params = new HashMap<>();
    params.put("uid", nullToEmpty(uid));
    params.put("token", nullToEmpty(token));
    Observable<StandardBaseResult<DeviceList>> observable = api.getDeviceList(addCommonParams(context, params))
      .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * The argument order is token, ndId, uid, unlike unbindDevice's uid, token, ndId, although both
   * send the same three keys.
   */
  public static void deleteDevice(
                                    Context context,
                                    String token,
                                    String ndId,
                                    String uid,
                                    ResultCallback<Object> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final Map<String,String> params = new HashMap<>();
    params.put("token",nullToEmpty(token));
    // The key is lowercase "ndid" even though the parameter is ndId. This exact spelling is both
    // the request field name and the key used for signature sorting.
    params.put("ndid",nullToEmpty(ndId));
    params.put("uid",nullToEmpty(uid));
    // Posts to deleteDevice; unbindDevice sends an identical field set to deleteUser instead.
    Observable<StandardBaseResult<Object>> observable =
      api.deleteDevice(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Sends the current token and uid to newGuestLogin with loading on, and delivers a LoginBean
   * through the callback.
   */
  public static void loginAsNewGuest(Context context,
                                    String token,
                                    String uid,
                                    ResultCallback<LoginBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    Map<String,String> params = new HashMap<>();
    params.put("token",nullToEmpty(token));
    params.put("uid",nullToEmpty(uid));
    Observable<StandardBaseResult<LoginBean>> observable =
      api.newGuestLogin(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Takes thirdType first and adds the session token to the usual third-party fields. The argument
   * is named thirdUserName, but the key stays "thirdUsername", as in the other third-party
   * requests.
   */
  public static void getThirdUserInfo(Context context,
                                              int thirdType,
                                              String thirdId,
                                              String thirdAuthToken,
                                              String thirdUserName,
                                              String thirdAvatar,
                                              String token,
                                              String googleId,
                                              ResultCallback<LoginBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    Map<String,String> params = new HashMap<>();
    params.put("thirdType",String.valueOf(thirdType));
    params.put("thirdId",nullToEmpty(thirdId));
    params.put("thirdAuthToken",nullToEmpty(thirdAuthToken));
    params.put("thirdUsername",nullToEmpty(thirdUserName));
    params.put("thirdAvatar",nullToEmpty(thirdAvatar));
    params.put("token",nullToEmpty(token));
    if(thirdType == 5) { //if google, must add "googleId" of user
      params.put("googleId", nullToEmpty(googleId));
    }
    Observable<StandardBaseResult<LoginBean>> observable =
      api.getThirdUserInfo(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Puts thirteen fields into the map: device info, the caller's game and product fields, a fixed
   * quantity and the session token. It posts them to createAndroidOrder with loading on.
   */
  public static void createOrder(Context context,
                                String uid,
                                String gameOrderId,
                                String gameRoleId,
                                String gameServerId,
                                String gamePaySuccessUrl,
                                String orderAmount,
                                String orderCurrency,
                                String productId,
                                String productName,
                                String token,
                                String gameExtraInfo,
                                ResultCallback<CreateOrderBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String,String> params = new HashMap<>();
    // deviceInfo is the JSON text of the device info object, built on every call. That exact text
    // is one of the signed values, so any change in its formatting changes the signature input.
    params.put("deviceInfo",nullToEmpty(GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(context).toJson()));
    params.put("uid",nullToEmpty(uid));
    params.put("gameOrderId",nullToEmpty(gameOrderId));
    params.put("gameRoleId",nullToEmpty(gameRoleId));
    params.put("gameServerId",nullToEmpty(gameServerId));
    params.put("gamePaySuccessUrl",nullToEmpty(gamePaySuccessUrl));
    // orderAmount is sent exactly as the caller's string, with no numeric formatting, so "0.99"
    // and ".99" would be different signed values.
    params.put("orderAmount",nullToEmpty(orderAmount));
    params.put("orderCurrency",nullToEmpty(orderCurrency));
    params.put("productId",nullToEmpty(productId));
    params.put("productName",nullToEmpty(productName));
    // The quantity is hard-coded to "1", so each order is for a single unit whatever the product.
    params.put("productQuantity","1");
    params.put("token",nullToEmpty(token));
    params.put("gameExtraInfo",nullToEmpty(gameExtraInfo));
    Observable<StandardBaseResult<CreateOrderBean>> observable =
      api.createAndroidOrder(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }
  /**
   * Sends the gateway order id, the Android receipt and its signature with the game and session
   * fields. Unlike createOrder, the loading flag is false.
   */
  public static void confirmOrder(Context context,
                                  long payType,
                                  String uid,
                                  String gameOrderId,
                                  String gameRoleId,
                                  String gameServerId,
                                  String gatewayOrderId,
                                  String token,
                                  String receiptSignatureAndroid,
                                  String receiptAndroid,
                                  ResultCallback<ConfirmOrderBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    // The initial capacity of 9 equals the nine fields put here; addCommonParams then adds appId,
    // timestamp and sign to the same map.
    final HashMap<String,String> params = new HashMap<>(9);
    // payType is a long turned into its decimal string, e.g. 2 becomes "2".
    params.put("payType",nullToEmpty(String.valueOf(payType)));
    params.put("uid",nullToEmpty(uid));
    params.put("gameOrderId",nullToEmpty(gameOrderId));
    params.put("gameRoleId",nullToEmpty(gameRoleId));
    params.put("gameServerId",nullToEmpty(gameServerId));
    params.put("gatewayOrderId",nullToEmpty(gatewayOrderId));
    params.put("token",nullToEmpty(token));
    params.put("receiptSignatureAndroid",nullToEmpty(receiptSignatureAndroid));
    params.put("receiptAndroid",nullToEmpty(receiptAndroid));
    Observable<StandardBaseResult<ConfirmOrderBean>> observable =
      api.confirmOrder(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(false));
    observable.subscribe(resultCallback);
  }

  /**
   * Builds the same thirteen fields as createOrder but posts them to createOneStoreOrder. Any
   * change to the order fields must be made in both methods to keep the two requests alike.
   */
  public static void createOrderWithVip(Context context,
                                        String uid,
                                        String gameOrderId,
                                        String gameRoleId,
                                        String gameServerId,
                                        String gamePaySuccessUrl,
                                        String orderAmount,
                                        String orderCurrency,
                                        String productId,
                                        String productName,
                                        String token,
                                        String gameExtraInfo,
                                        ResultCallback<CreateOrderBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String,String> params = new HashMap<>(13);
    params.put("deviceInfo",nullToEmpty(GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(context).toJson()));
    params.put("uid",nullToEmpty(uid));
    params.put("gameOrderId",nullToEmpty(gameOrderId));
    params.put("gameRoleId",nullToEmpty(gameRoleId));
    params.put("gameServerId",nullToEmpty(gameServerId));
    params.put("gamePaySuccessUrl",nullToEmpty(gamePaySuccessUrl));
    params.put("orderAmount",nullToEmpty(orderAmount));
    params.put("orderCurrency",nullToEmpty(orderCurrency));
    params.put("productId",nullToEmpty(productId));
    params.put("productName",nullToEmpty(productName));
    params.put("productQuantity","1");
    params.put("token",nullToEmpty(token));
    params.put("gameExtraInfo",nullToEmpty(gameExtraInfo));
    Observable<StandardBaseResult<CreateOrderBean>> observable =
      api.createOneStoreOrder(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Get SMS verify code via phoneNumber and countryCode
   * @param context  phoneNumber  countryCode  resultCallback
   */
  public static void sendSmsCode(Context context,
                                 String phoneNumber,
                                 String countryCode,
                                 ResultCallback<Object> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String,String> params = new HashMap<>();
    // phoneNumber and countryCode are sent as two separate strings, unjoined and unvalidated.
    params.put("phoneNumber",nullToEmpty(phoneNumber));
    params.put("countryCode",nullToEmpty(countryCode));
    Observable<StandardBaseResult<Object>> observable =
      api.getSmsCaptcha(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Login with SMS verify code via phoneNumber and countryCode
   * @param context  phoneNumber  countryCode  smsCode
   */
  public static void loginWithSmsCode(Context context,
                                      String phoneNumber,
                                      String countryCode,
                                      String smsCode,
                                      ResultCallback<LoginBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String,String> params = new HashMap<>();
    params.put("phoneNumber",nullToEmpty(phoneNumber));
    params.put("countryCode",nullToEmpty(countryCode));
    // smsCode is sent as a string exactly as given, so a code with leading zeros keeps them.
    params.put("smsCode",nullToEmpty(smsCode));
    Observable<StandardBaseResult<LoginBean>> observable =
      api.phoneLogin(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Bind phone number via uid、token、phoneNumber、countryCode and SMS verify code
   * @param context  uid  token  phoneNumber  countryCode  SMSCode
   */
  public static void bindPhoneNumber(Context context,
                                     String uid,
                                     String token,
                                     String phoneNumber,
                                     String countryCode,
                                     String smsCode,
                                     ResultCallback<LoginBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String,String> params = new HashMap<>();
    // Adds the session uid and token to the phone, country code and SMS code fields; the response
    // is read as a LoginBean.
    params.put("uid",nullToEmpty(uid));
    params.put("token",nullToEmpty(token));
    params.put("phoneNumber",nullToEmpty(phoneNumber));
    params.put("countryCode",nullToEmpty(countryCode));
    params.put("smsCode",nullToEmpty(smsCode));
    Observable<StandardBaseResult<LoginBean>> observable =
      api.bindPhoneUser(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * Get the list of country codes
   */
  public static void getCountryCodes(Context context,ResultCallback<CountryCodeBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    // Left empty, so the request carries only the signed common fields.
    Map<String,String> params = new HashMap<>();
    Observable<StandardBaseResult<CountryCodeBean>> observable =
      api.getCountryCodes(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * push settings
   */
  public static void updatePushSettings(Context context,
                                        String pushToken,
                                        String uid,
                                        String gameRoleId,
                                        String gameServerId,
                                        int openPush,
                                        boolean showLoading,
                                        ResultCallback<Object> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String,String> params = new HashMap<>();
    params.put("pushToken",nullToEmpty(pushToken));
    params.put("uid",nullToEmpty(uid));
    params.put("gameRoleId",nullToEmpty(gameRoleId));
    params.put("gameServerId",nullToEmpty(gameServerId));
    // openPush is an int sent as its decimal string, e.g. 1 becomes "1".
    params.put("openPush",nullToEmpty(String.valueOf(openPush)));
    // Posts to updateDeviceRole with the caller's showLoading flag rather than a fixed one.
    Observable<StandardBaseResult<Object>> observable=
      api.updateDeviceRole(addCommonParams(context,params))
        .compose(new ResponseTransformer(context).withLoading(showLoading));
    observable.subscribe(resultCallback);
  }

  /**
   * Sends uid, token and the caller's eventsLogged string. Like logoutAsync it skips
   * ResponseTransformer: it subscribes on the io scheduler and delivers to the callback on the
   * main thread.
   */
  public static void getEventLogs(Context context,
                                  String uid,
                                  String token,
                                  String eventsLogged,
                                  ResultCallback<EventLogGetBean> resultCallback){
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String, String> params = new HashMap<>();
    params.put("uid", nullToEmpty(uid));
    params.put("token", nullToEmpty(token));
    params.put("eventsLogged",nullToEmpty(eventsLogged));
    Observable<StandardBaseResult<EventLogGetBean>> observable =
      api.getEventLog(addCommonParams(context,params))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    observable.subscribe(resultCallback);
  }

  /**
   * 获取平台配置的广告视频
   * @param context
   * @param resultCallback
   */
  public static void getAdvertisementVideo(Context context, ResultCallback<AdvertisementVideoBean> resultCallback) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    Map<String,String> params = new HashMap<>();
    // An empty map plus the common fields. Threads are set explicitly, as in getEventLogs, rather
    // than through the transformer.
    Observable<StandardBaseResult<AdvertisementVideoBean>> observable =
      api.getAdvertisement(addCommonParams(context,params))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    observable.subscribe(resultCallback);
  }

  /**
   * 从已下载的字节位置开始下载
   **/
  public static Observable<ResponseBody> downloadVideo(long downloadLength ,String url) {
    // The only request here that neither signs nor adds common fields: the URL and a range value
    // go straight to downloadFile, and the Observable is returned for the caller to subscribe.
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);

    // Builds an HTTP Range value from the offset. For example, 1048576 gives "bytes=1048576-",
    // asking for everything from that byte to the end, and 0 asks for the whole body.
    return api.downloadFile("bytes=" +downloadLength + "-", url)
      .subscribeOn(Schedulers.io()) // 如果不指定subscribeOn作用到ObservableOnSubscribe，那么它将会在subscribe这行代码被调用的线程中执行。
      .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * 解绑设备
   *
   * @param context
   * @param uid
   * @param token
   * @param ndId
   * @param resultCallback
   */
  public static void unbindDevice(Context context,
                                  String uid,
                                  String token,
                                  String ndId,
                                  ResultCallback<Object> resultCallback) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String, String> params = new HashMap<>();
    params.put("uid", nullToEmpty(uid));
    params.put("token", nullToEmpty(token));
    // The key is "ndid", as in deleteDevice, though this request goes to deleteUser.
    params.put("ndid", nullToEmpty(ndId));

    Observable<StandardBaseResult<Object>> observable = api.deleteUser(addCommonParams(context,params))
      .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }


  /**
   * 通过uid登录
   *
   * @param context
   * @param uid 玩家uid
   * @param resultCallback
   */
  public static void loginByUid(Context context, String uid, ResultCallback<LoginBean> resultCallback) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String, String> params = new HashMap<>();
    // uid is the only caller field; unlike most account calls here, no token is added.
    params.put("uid", nullToEmpty(uid));
    Observable<StandardBaseResult<LoginBean>> observable = api.recoverUser(addCommonParams(context,params))
      .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * 立即删除账号，不可恢复
   *
   * @param context
   * @param uid
   * @param token
   * @param resultCallback
   */
  public static void deleteUserWithoutRecovery(Context context,
                                   String uid,
                                   String token,
                                   ResultCallback<Object> resultCallback) {
    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String, String> params = new HashMap<>();
    params.put("uid", nullToEmpty(uid));
    params.put("token", nullToEmpty(token));

    // Sends uid and token to deleteUserWithoutRecovery with loading on; the outcome reaches the
    // caller only through resultCallback.
    Observable<StandardBaseResult<Object>> observable = api.deleteUserWithoutRecovery(addCommonParams(context,params))
      .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);
  }

  /**
   * 获取活动列表
   *
   * @param context
   * @param uid
   * @param token
   * @param gameServerId
   * @param gameRoleId
   * @param gameRoleLevel
   * @param gameRoleVipLevel
   * @param offlineDuration 离线时长
   * @param resultCallback
   */
  public static void getActivityList(Context context,
                                     String uid,
                                     String token,
                                     String gameServerId,
                                     String gameRoleId,
                                     String gameRoleLevel,
                                     String gameRoleVipLevel,
                                     String offlineDuration,
                                     ResultCallback<ActivityListBean> resultCallback) {

    AccountApi api = ActivityTracker.getInstance().create(AccountApi.class);
    final HashMap<String, String> params = new HashMap<>();
    // All seven caller fields are strings, including role level, VIP level and offlineDuration,
    // and each is sent exactly as given with null turned into "".
    params.put("uid", nullToEmpty(uid));
    params.put("token", nullToEmpty(token));
    params.put("gameServerId", nullToEmpty(gameServerId));
    params.put("gameRoleId", nullToEmpty(gameRoleId));
    params.put("gameRoleLevel", nullToEmpty(gameRoleLevel));
    params.put("gameRoleVipLevel", nullToEmpty(gameRoleVipLevel));
    params.put("offlineDuration", nullToEmpty(offlineDuration));

    Observable<StandardBaseResult<ActivityListBean>> observable = api.getActivityList(addCommonParams(context,params))
      .compose(new ResponseTransformer(context).withLoading(true));
    observable.subscribe(resultCallback);

  }

  /**
   * Changes and returns the caller's own map. appId and timestamp go in first and sign last, so
   * the signature covers every other entry but never itself.
   */
  private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {

    // appId is read from app resources under the name "appId" on every call, not cached.
    String appId = ResourceUtil2.getString2(context, "appId");

    params.put("appId", appId);
    /**
     * 把时间差加到当前时间上，即当前校正后的时间
     * 使用服务器时间
     */
    long timestamp = System.currentTimeMillis() / 1000 + AppPreferences.getTimeDValue(context);
    // The timestamp is in seconds, not milliseconds, with the stored offset added. For example, a
    // local clock of 1000 s and an offset of 30 gives "1030", and a negative offset moves it back.
    params.put("timestamp", timestamp + "");

    // Both debug lines read the clock again, so a logged value can differ by a second from the
    // timestamp actually signed.
    Logger.debug("---ApiServiceManager---currentTime = "+ System.currentTimeMillis() / 1000);
    Logger.debug("---ApiServiceManager---serverTime = "+ String.valueOf(System.currentTimeMillis() / 1000 + AppPreferences.getTimeDValue(context)));

    // Must run after appId and timestamp are put, because buildSignature signs whatever entries
    // exist at that moment; a field added after this line would be sent unsigned.
    params.put("sign", buildSignature(context,params));
    return params;
  }

  // 生成签名
  private static String buildSignature(Context context, Map<String, String> params) {
    /**
     * 所有参数值拼接(按参数名在字典序里的顺序)+游戏密钥
     **/

    // 所有参数键值对列表，按照键的字典序进行排序(升序)
    List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
    // Keys are ordered with String.compareTo, which compares UTF-16 code units and puts a prefix
    // before its longer forms. For example, "token" sorts before "tokenGuest", and
    // "thirdAuthToken" before "thirdAvatar".
    Collections.sort(list, new Comparator<Map.Entry<String, String>>() {

      @Override
      public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
        // Keys are never null here, because every key is a literal put by this class.
        return o1.getKey().compareTo(o2.getKey());
      }
    });

    // 把所有参数值拼接
    StringBuilder preSignBuilder = new StringBuilder("");
    // Only values are joined, with no keys or separators. For appId "a", timestamp "100" and uid
    // "u", the text is "a100u" before the game key is appended.
    for (Map.Entry<String, String> mapping : list) {
      // Logs each key in sorted order, which shows the exact signing order while debugging.
      Logger.debug("---ApiServiceManager------ key = "+ mapping.getKey());
      // A null value adds nothing, just like an empty string, so the two produce the same
      // signature input.
      preSignBuilder.append(mapping.getValue() == null ? "" : mapping.getValue());
    }

    // 拼接上游戏密钥
    preSignBuilder.append(ResourceUtil2.getString2(context, "game_key"));

    // The final text is the sorted values followed by the game_key resource, and SignUtil.sign
    // turns it into the value stored under "sign".
    return SignUtil.sign(preSignBuilder.toString());
  }

  /**
   * Returns "" for null and any other value unchanged, so caller strings put through it never
   * become null map values.
   */
  private static String nullToEmpty(String value) {

    if (null == value) {
      return "";
    } else {
      return value;
    }

  }
}
