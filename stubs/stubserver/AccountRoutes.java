/*
 * The SDK's account API on the stub server (stand-in for the SDK's own server, which can't be
 * reached here): every AccountApi path under /c/api/, form POSTs answered as StandardBaseResult
 * JSON {"code":0,"message":"","messageType":"TOAST","result":{...}}. Each request's "sign" must be
 * the MD5 hex of its other values, sorted by key and joined, followed by the game key handed to
 * setApp (as UserRequests signs; the config's string game_key); a wrong sign gets code 10001, an
 * unknown uid/token pair 20001.
 * Accounts, tokens, third-party and phone bindings, device sessions, orders, the privacy state,
 * SMS codes (logged and recorded as "sms", never sent), push registrations and pending events are
 * kept in memory per server. The config's page URLs point back at this server (/c/pages/NAME).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccountRoutes {
    public static final int SIGN_ERROR = 10001;
    public static final int TOKEN_ERROR = 20001;
    public static final int PARAM_ERROR = 20002;
    public static final int BOUND_ERROR = 20003;
    public static final int ORDER_ERROR = 30001;

    /** Started alone, the server takes them from -Dstub.gameKey, -Dstub.facebookAppId, -Dstub.afDevKey. */
    private static volatile String sGameKey = System.getProperty("stub.gameKey");
    private static volatile String sFacebookAppId = System.getProperty("stub.facebookAppId", "");
    private static volatile String sAfDevKey = System.getProperty("stub.afDevKey", "");
    /**
     * The one ad: the video file -Dstub.adVideo (default stubs/stubserver/AdVideo.mp4, a one-second
     * solid-colour clip) or the one setAdVideo names, served at AD_VIDEO; without the file the
     * server has no ad.
     */
    private static volatile String sAdVideoFile = System.getProperty("stub.adVideo", "stubs/stubserver/AdVideo.mp4");
    private static final String AD_VIDEO = "/c/ad/AdVideo.mp4";
    /** The role-login report's interval in ms, as the SDK schedules it (the receiver's own 24 h). */
    public static final int ROLE_LOGIN_INTERVAL = 24 * 60 * 60 * 1000;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** The config's AIHelp credentials are local: app id "local" and this secret, drawn per server. */
    private final String aiHelpSecret = new BigInteger(128, random).toString(16);
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Map<String, String> bindings = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> events = new LinkedHashMap<>();
    private int privacyAgree;
    private int nextUid = 10000001;

    private AccountRoutes(StubServer server) {
        this.server = server;
    }

    /**
     * The app's config as the server knows it: the game key that signs requests, and the ids the
     * SDK compares with its own resources (facebook_app_id, af_dev_key).
     */
    static String gameKey() {
        return sGameKey;
    }

    public static void setApp(String gameKey, String facebookAppId, String afDevKey) {
        sGameKey = gameKey;
        sFacebookAppId = facebookAppId;
        sAfDevKey = afDevKey;
    }

    public static void setAdVideo(String file) {
        sAdVideoFile = file;
    }

    /** An answer: code 0 with a result, or an error code with its message. */
    private static final class Answer {
        final int code;
        final String message;
        final Object result;

        Answer(int code, String message, Object result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }
    }

    private interface Handler {
        Answer handle(Map<String, String> form);
    }

    public static void register(final StubServer server) {
        final AccountRoutes a = new AccountRoutes(server);
        a.post("/c/api/config/get", new Handler() { public Answer handle(Map<String, String> f) { return ok(a.config()); } });
        a.post("/c/api/config/get/kg", new Handler() { public Answer handle(Map<String, String> f) { return ok(map("kgLog", 0)); } });
        a.post("/c/api/device/privacy/state", new Handler() { public Answer handle(Map<String, String> f) { return ok(a.privacyState()); } });
        a.post("/c/api/device/privacy/read", new Handler() {
            public Answer handle(Map<String, String> f) {
                a.privacyAgree = "1".equals(f.get("agree")) ? 1 : 0;
                return ok(map());
            }
        });
        a.post("/c/api/user/guest/login", new Handler() { public Answer handle(Map<String, String> f) { return ok(a.login(a.newAccount(0), f)); } });
        a.post("/c/api/user/guest/new", new Handler() {
            public Answer handle(Map<String, String> f) {
                return a.session(f) == null ? tokenError() : ok(a.login(a.newAccount(0), f));
            }
        });
        a.post("/c/api/user/token/login", new Handler() {
            public Answer handle(Map<String, String> f) {
                Map<String, Object> account = a.session(f);
                return account == null ? tokenError() : ok(a.loginBean(account, f.get("token")));
            }
        });
        a.post("/c/api/user/token/delete", new Handler() {
            public Answer handle(Map<String, String> f) {
                if (a.session(f) == null) {
                    return tokenError();
                }
                a.revoke(f.get("token"));
                return ok(map());
            }
        });
        a.post("/c/api/user/third/login", new Handler() { public Answer handle(Map<String, String> f) { return a.thirdLogin(f); } });
        a.post("/c/api/user/guest/bind/third", new Handler() { public Answer handle(Map<String, String> f) { return a.bindThird(f); } });
        a.post("/c/api/user/third/getUserInfo", new Handler() { public Answer handle(Map<String, String> f) { return a.thirdUserInfo(f); } });
        a.post("/c/api/device/list", new Handler() { public Answer handle(Map<String, String> f) { return a.deviceList(f); } });
        a.post("/c/api/device/delete", new Handler() {
            public Answer handle(Map<String, String> f) {
                if (a.session(f) == null) {
                    return tokenError();
                }
                Map<String, Object> device = a.devices.get(f.get("ndid"));
                if (device == null || !f.get("uid").equals(device.get("uid"))) {
                    return error(PARAM_ERROR, "unknown device");
                }
                a.revoke((String) device.get("token"));
                return ok(map());
            }
        });
        a.post("/c/api/order/android/create", new Handler() { public Answer handle(Map<String, String> f) { return a.createOrder(f, "android"); } });
        a.post("/c/api/order/onestore/create", new Handler() { public Answer handle(Map<String, String> f) { return a.createOrder(f, "onestore"); } });
        a.post("/c/api/order/confirmV2/", new Handler() { public Answer handle(Map<String, String> f) { return a.confirmOrder(f); } });
        a.post("/c/api/phone/get/sms/captcha", new Handler() { public Answer handle(Map<String, String> f) { return a.sendSms(f); } });
        a.post("/c/api/phone/login", new Handler() { public Answer handle(Map<String, String> f) { return a.phone(f, false); } });
        a.post("/c/api/phone/bind/user", new Handler() { public Answer handle(Map<String, String> f) { return a.phone(f, true); } });
        a.post("/c/api/phone/countryCode/list", new Handler() { public Answer handle(Map<String, String> f) { return ok(countryCodes()); } });
        a.post("/c/api/device/update/role", new Handler() {
            public Answer handle(Map<String, String> f) {
                if (!a.accounts.containsKey(f.get("uid"))) {
                    return error(PARAM_ERROR, "unknown uid");
                }
                server.record("push", f);
                return ok(map());
            }
        });
        a.post("/c/api/user/event/log/get", new Handler() { public Answer handle(Map<String, String> f) { return a.eventLog(f); } });
        a.post("/c/api/device/advertisement/get", new Handler() { public Answer handle(Map<String, String> f) { return ok(a.advertisement()); } });
        a.post("/c/api/user/delete", new Handler() {
            public Answer handle(Map<String, String> f) {
                Map<String, Object> account = a.session(f);
                if (account == null) {
                    return tokenError();
                }
                account.put("clientDeleted", 1);
                return ok(map());
            }
        });
        a.post("/c/api/user/recover", new Handler() {
            public Answer handle(Map<String, String> f) {
                Map<String, Object> account = a.accounts.get(f.get("uid"));
                if (account == null || !Integer.valueOf(1).equals(account.get("clientDeleted"))) {
                    return error(PARAM_ERROR, "no deleted account " + f.get("uid"));
                }
                account.put("clientDeleted", 0);
                return ok(a.login(account, f));
            }
        });
        a.post("/c/api/user/deleteWithoutRecovery", new Handler() {
            public Answer handle(Map<String, String> f) {
                if (a.session(f) == null) {
                    return tokenError();
                }
                a.removeAccount(f.get("uid"));
                return ok(map());
            }
        });
        // time passing for a stored account (POST /stub/account/age: uid, days): its createTime moves back
        server.route("/stub/account/age", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = StubServer.parseForm(body);
                Map<String, Object> account;
                synchronized (a) {
                    account = a.accounts.get(form.get("uid"));
                    if (account != null) {
                        account.put("createTime", (Long) account.get("createTime") - 86400L * Integer.parseInt(form.get("days")));
                    }
                }
                StubServer.sendJson(exchange, account == null ? 404 : 200, account == null ? map("error", "no such account") : account);
            }
        });
        // the events the operator adds (POST /stub/activity/add: name, gameServerId); a list answers
        // those of the request's server, each with its page on /web/page
        final List<Map<String, String>> activities = new ArrayList<>();
        server.route("/stub/activity/add", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = StubServer.parseForm(body);
                Map<String, String> activity = new LinkedHashMap<>();
                synchronized (a) {
                    activity.put("activityId", String.valueOf(activities.size() + 1));
                    for (String key : new String[]{"name", "gameServerId"}) {
                        activity.put(key, isEmpty(form.get(key)) ? "" : form.get(key));
                    }
                    activities.add(activity);
                }
                server.record("activity", activity);
                StubServer.sendJson(exchange, 200, activity);
            }
        });
        a.post("/c/api/activity/list", new Handler() {
            public Answer handle(Map<String, String> f) {
                if (a.session(f) == null) {
                    return tokenError();
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> activity : activities) {
                    if (activity.get("gameServerId").equals(f.get("gameServerId"))) {
                        Map<String, String> one = new LinkedHashMap<>(activity);
                        // URL-encoded, as the SDK decodes it before opening
                        one.put("templateUrl", encode(server.url() + "/web/page?title=" + encode(activity.get("name")) + "&appId=" + encode(f.get("appId"))));
                        list.add(one);
                    }
                }
                return ok(map("activities", list));
            }
        });
        server.route("/c/pages/", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                String page = exchange.getRequestURI().getPath().substring("/c/pages/".length());
                StubServer.send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + page.replaceAll("[^\\w.-]", "") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        a.serveAdVideo();
    }

    private void post(final String path, final Handler handler) {
        server.route(path, new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = StubServer.parseForm(body);
                Answer answer;
                synchronized (AccountRoutes.this) {
                    answer = signOf(form).equals(form.get("sign")) ? handler.handle(form) : error(SIGN_ERROR, "sign error");
                }
                server.record(path, map("request", form, "code", answer.code));
                StubServer.sendJson(exchange, 200, map("code", answer.code, "message", answer.message,
                        "messageType", "TOAST", "result", answer.result));
            }
        });
    }

    /** MD5 hex of the values (not "sign") sorted by key, joined, then the game key. */
    static String signOf(Map<String, String> form) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                source.append(e.getValue());
            }
        }
        if (sGameKey == null) {
            return "no game key";
        }
        source.append(sGameKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer ok(Object result) {
        return new Answer(0, "", result);
    }

    private static Answer error(int code, String message) {
        return new Answer(code, message, null);
    }

    private static Answer tokenError() {
        return error(TOKEN_ERROR, "token invalid, please log in again");
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String randomHex() {
        return new BigInteger(128, random).toString(16);
    }

    private Map<String, Object> config() {
        String url = server.url();
        return map("appsFlyerConfig", map("devKey", sAfDevKey, "appleAppId", ""),
                "adidFacebook", sFacebookAppId, "adidGoogleplay", "",
                "languageDefault", "en", "languages", Arrays.asList("en", "ko", "ja"),
                "aiHelpConfig", map("language", "en", "appSecret", aiHelpSecret, "appId", "local", "domain", url, "showVip", "0"),
                "kgLog", 0, "timestamp", now(), "domains", Arrays.asList(url),
                "loginTypes", Arrays.asList(7, 5, 1, 2, 3, 4),
                "urlProtocol", url + "/c/pages/terms", "urlHelp", url + "/c/pages/help",
                "urlPrivacy", url + "/c/pages/privacy", "kgPrivacy", 1, "privacyType", 0,
                "privacyContent", map("content", "Read the Terms and the Privacy Policy.", "privacy", "Privacy Policy", "protocol", "Terms"),
                "kgRoleLoginLog", 1, "roleLoginLogInterval", ROLE_LOGIN_INTERVAL,
                "pushContract", map("content", "Allow game notifications?"),
                "activityProHosts", Arrays.asList(url));
    }

    /** The ad video's bytes, or null when the file is missing. */
    private static byte[] adVideo() {
        try {
            return Files.readAllBytes(Paths.get(sAdVideoFile));
        } catch (IOException e) {
            return null;
        }
    }

    private Map<String, Object> advertisement() {
        byte[] video = adVideo();
        if (video == null) {
            return map("hasAd", 0);
        }
        String url = server.url();
        try {
            return map("hasAd", 1, "videoUrl", url + AD_VIDEO, "adTitle", Paths.get(sAdVideoFile).getFileName().toString(),
                    "adJumpUrl", url + "/c/pages/ad", "videoMd5",
                    String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(video))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET of the ad video: from byte N on (206) for a "bytes=N-" Range header, else whole (200). */
    private void serveAdVideo() {
        server.route(AD_VIDEO, new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                byte[] video = adVideo();
                if (video == null) {
                    StubServer.send(exchange, 404, "text/plain", "no ad video".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = range != null && range.matches("bytes=\\d+-") ? Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), video.length) : 0;
                if (from > 0) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
                }
                StubServer.send(exchange, from > 0 ? 206 : 200, "video/mp4", Arrays.copyOfRange(video, from, video.length));
            }
        });
    }

    private Map<String, Object> privacyState() {
        String url = server.url();
        return map("privacyContent", "Please read and agree to the Terms and the Privacy Policy.",
                "privacyContentDisagree", "Without agreeing you can't play.",
                "agree", privacyAgree,
                "privacyContractV3", Arrays.asList(map("content", "Terms", "url", url + "/c/pages/terms"),
                        map("content", "Privacy Policy", "url", url + "/c/pages/privacy")));
    }

    private Map<String, Object> newAccount(int loginType) {
        String uid = String.valueOf(nextUid++);
        Map<String, Object> account = map("uid", uid, "loginType", loginType,
                "username", (loginType == 0 ? "guest_" : "user_") + uid, "avatar", "",
                "createTime", now(), "clientDeleted", 0, "isNewCreate", 1,
                "thirdUsers", new ArrayList<Map<String, Object>>());
        accounts.put(uid, account);
        queueEvent(uid, "register", map("uid", uid));
        return account;
    }

    /** A new token (one device session) for the account. */
    private Map<String, Object> login(Map<String, Object> account, Map<String, String> form) {
        String token = randomHex();
        String uid = (String) account.get("uid");
        tokens.put(token, uid);
        String ndid = randomHex();
        devices.put(ndid, map("uid", uid, "token", token, "ndid", ndid, "deviceName", "Android " + form.get("appId"),
                "lastLoginTime", now(), "osType", 1));
        Map<String, Object> bean = loginBean(account, token);
        account.put("isNewCreate", 0);
        return bean;
    }

    /** useOpenBindLogic (the bind hint for guests) is 1 for a guest when -Dstub.openBindLogic=true. */
    private Map<String, Object> loginBean(Map<String, Object> account, String token) {
        Map<String, Object> bean = new LinkedHashMap<>(account);
        bean.put("token", token);
        bean.put("bindType", ((List<?>) account.get("thirdUsers")).isEmpty() ? 0 : 1);
        bean.put("exist", 1);
        bean.put("useOpenBindLogic", Boolean.getBoolean("stub.openBindLogic") && Integer.valueOf(0).equals(account.get("loginType")) ? 1 : 0);
        if (Integer.valueOf(1).equals(account.get("clientDeleted"))) {
            bean.put("recoverExpireMessage", "This account is being deleted. Log in to restore it.");
        }
        return bean;
    }

    /** The account whose token the request carries, or null. */
    private Map<String, Object> session(Map<String, String> form) {
        String uid = form.containsKey("uid") ? form.get("uid") : form.get("uidGuest");
        String token = form.containsKey("uid") ? form.get("token") : form.get("tokenGuest");
        return token != null && uid != null && uid.equals(tokens.get(token)) ? accounts.get(uid) : null;
    }

    private void revoke(String token) {
        tokens.remove(token);
        devices.values().removeIf(d -> token.equals(d.get("token")));
    }

    private void removeAccount(String uid) {
        accounts.remove(uid);
        tokens.values().removeAll(java.util.Collections.singleton(uid));
        devices.values().removeIf(d -> uid.equals(d.get("uid")));
        bindings.values().removeAll(java.util.Collections.singleton(uid));
    }

    private static String thirdKey(Map<String, String> form) {
        return form.get("thirdType") + ":" + form.get("thirdId");
    }

    private static boolean thirdParamsMissing(Map<String, String> form) {
        return isEmpty(form.get("thirdId")) || isEmpty(form.get("thirdAuthToken"))
                || ("5".equals(form.get("thirdType")) && isEmpty(form.get("googleId")));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Answer thirdLogin(Map<String, String> form) {
        if (thirdParamsMissing(form)) {
            return error(PARAM_ERROR, "third-party id or auth token missing");
        }
        String uid = bindings.get(thirdKey(form));
        Map<String, Object> account = uid == null ? null : accounts.get(uid);
        if (account == null) {
            account = newAccount(Integer.parseInt(form.get("thirdType")));
            bindThird(account, form);
        }
        return ok(login(account, form));
    }

    private void bindThird(Map<String, Object> account, Map<String, String> form) {
        bindings.put(thirdKey(form), (String) account.get("uid"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> thirdUsers = (List<Map<String, Object>>) account.get("thirdUsers");
        thirdUsers.add(map("avatar", form.get("thirdAvatar"), "thirdId", form.get("thirdId"),
                "thirdType", Integer.parseInt(form.get("thirdType")), "uid", account.get("uid"),
                "username", form.get("thirdUsername")));
        account.put("loginType", Integer.parseInt(form.get("thirdType")));
    }

    private Answer bindThird(Map<String, String> form) {
        Map<String, Object> account = session(form);
        if (account == null) {
            return tokenError();
        }
        if (thirdParamsMissing(form)) {
            return error(PARAM_ERROR, "third-party id or auth token missing");
        }
        if (bindings.containsKey(thirdKey(form))) {
            return error(BOUND_ERROR, "this third-party account is bound to another account");
        }
        bindThird(account, form);
        return ok(loginBean(account, form.get("tokenGuest")));
    }

    private Answer thirdUserInfo(Map<String, String> form) {
        String token = form.get("token");
        if (token == null || !tokens.containsKey(token)) {
            return tokenError();
        }
        String uid = bindings.get(thirdKey(form));
        Map<String, Object> account = uid == null ? null : accounts.get(uid);
        if (account == null) {
            return ok(map("exist", 0));
        }
        Map<String, Object> bean = loginBean(account, null);
        bean.remove("token");
        return ok(bean);
    }

    private Answer deviceList(Map<String, String> form) {
        if (session(form) == null) {
            return tokenError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> device : devices.values()) {
            if (form.get("uid").equals(device.get("uid"))) {
                Map<String, Object> one = new LinkedHashMap<>(device);
                one.remove("uid");
                one.remove("token");
                one.put("isSelf", form.get("token").equals(device.get("token")) ? 1 : 0);
                list.add(one);
            }
        }
        return ok(map("devices", list));
    }

    private Answer createOrder(Map<String, String> form, String store) {
        if (session(form) == null) {
            return tokenError();
        }
        if (isEmpty(form.get("productId")) || isEmpty(form.get("gameOrderId"))) {
            return error(PARAM_ERROR, "productId or gameOrderId missing");
        }
        String gatewayOrderId = store + "-" + randomHex();
        Map<String, String> order = new LinkedHashMap<>(form);
        order.put("gatewayOrderId", gatewayOrderId);
        order.put("state", "created");
        orders.put(gatewayOrderId, order);
        server.record("order", order);
        return ok(map("gatewayOrderId", gatewayOrderId));
    }

    private Answer confirmOrder(Map<String, String> form) {
        if (session(form) == null) {
            return tokenError();
        }
        Map<String, String> order = orders.get(form.get("gatewayOrderId"));
        if (order == null || !order.get("uid").equals(form.get("uid"))
                || !order.get("gameOrderId").equals(form.get("gameOrderId"))) {
            return error(ORDER_ERROR, "unknown order");
        }
        if (isEmpty(form.get("receiptAndroid")) || isEmpty(form.get("receiptSignatureAndroid"))) {
            return error(ORDER_ERROR, "no receipt");
        }
        boolean first = true;
        for (Map<String, String> other : orders.values()) {
            first &= !(other.get("uid").equals(order.get("uid")) && "confirmed".equals(other.get("state")));
        }
        boolean confirmedBefore = "confirmed".equals(order.get("state"));
        order.put("state", "confirmed");
        order.put("receiptAndroid", form.get("receiptAndroid"));
        if (first) {
            queueEvent(order.get("uid"), "first_purchase", map("amount", order.get("orderAmount"), "currency", order.get("orderCurrency")));
        }
        int log = confirmedBefore ? 0 : 1;
        return ok(map("firstConfirm", first ? 1 : 0, "productId", order.get("productId"),
                "addFacebookLog", log, "facebookLogAmount", order.get("orderAmount"), "facebookLogCurrency", order.get("orderCurrency"),
                "addAfLog", log, "afLogAmount", order.get("orderAmount"), "afLogCurrency", order.get("orderCurrency")));
    }

    private Answer sendSms(Map<String, String> form) {
        String phone = form.get("countryCode") + " " + form.get("phoneNumber");
        if (isEmpty(form.get("phoneNumber")) || isEmpty(form.get("countryCode"))) {
            return error(PARAM_ERROR, "phone number missing");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub sms] to " + phone + ": code " + code);
        server.record("sms", map("phone", phone, "code", code));
        return ok(map());
    }

    private Answer phone(Map<String, String> form, boolean bind) {
        String phone = form.get("countryCode") + " " + form.get("phoneNumber");
        Map<String, Object> account = bind ? session(form) : null;
        if (bind && account == null) {
            return tokenError();
        }
        if (form.get("smsCode") == null || !form.get("smsCode").equals(smsCodes.get(phone))) {
            return error(PARAM_ERROR, "wrong SMS code");
        }
        smsCodes.remove(phone);
        String key = "7:" + phone;
        String boundUid = bindings.get(key);
        if (bind) {
            if (boundUid != null) {
                return error(BOUND_ERROR, "this phone number is bound to another account");
            }
            Map<String, String> third = new LinkedHashMap<>(form);
            third.put("thirdType", "7");
            third.put("thirdId", phone);
            third.put("thirdUsername", phone);
            bindThird(account, third);
            return ok(loginBean(account, form.get("token")));
        }
        account = boundUid == null ? null : accounts.get(boundUid);
        if (account == null) {
            account = newAccount(7);
            bindings.put(key, (String) account.get("uid"));
        }
        return ok(login(account, form));
    }

    private static Map<String, Object> countryCodes() {
        List<Map<String, Object>> codes = new ArrayList<>();
        String[][] table = {{"1", "United States"}, {"44", "United Kingdom"}, {"49", "Germany"},
                {"7", "Russia"}, {"81", "Japan"}, {"82", "Korea"}, {"84", "Vietnam"}, {"86", "China"}};
        for (String[] row : table) {
            codes.add(map("countryCode", row[0], "areaName", row[1]));
        }
        return map("codes", codes);
    }

    private void queueEvent(String uid, String name, Map<String, Object> value) {
        List<Map<String, Object>> list = events.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            events.put(uid, list);
        }
        list.add(map("eventName", name, "eventValue", value));
    }

    private Answer eventLog(Map<String, String> form) {
        if (session(form) == null) {
            return tokenError();
        }
        String logged = form.get("eventsLogged") == null ? "" : form.get("eventsLogged");
        List<Map<String, Object>> unlogged = new ArrayList<>();
        List<Map<String, Object>> queued = events.get(form.get("uid"));
        if (queued != null) {
            for (Map<String, Object> event : queued) {
                if (!logged.contains("\"" + event.get("eventName") + "\"")) {
                    unlogged.add(event);
                }
            }
        }
        return ok(map("eventsUnLogged", unlogged));
    }
}
