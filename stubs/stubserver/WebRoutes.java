/*
 * Stand-in for the web page server of the in-game web pages (com.tortatix.activity): a page to open
 * in the SDK's dialog, and the ajax endpoint that pages call through the bridge. The endpoint
 * checks the sign the SDK adds (MD5 of the sorted "k=v" pairs joined by "&", then the game key)
 * and answers with what it received; so does the image upload endpoint, from its multipart form.
 * The game key is the account server's (AccountRoutes.setApp, or -Dstub.gameKey when started alone).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebRoutes {
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>%s</title></head><body>"
            + "<h3>%s</h3><button onclick=\"call({funcname:'getUserMes'})\">User</button> "
            + "<button onclick=\"call({funcname:'ajax',url:location.origin+'/web/ajax',method:'post',"
            + "params:{a:'1'},signatureKey:'%s'})\">Ajax</button> "
            + "<button onclick=\"call({funcname:'close'})\">Close</button><pre id=\"out\"></pre><script>"
            + "function show(t){document.getElementById('out').textContent+=t+'\\n';}"
            + "function call(m){WebViewJavascriptBridge.callHandler('callWmNative',JSON.stringify(m),show);}"
            + "document.addEventListener('WebViewJavascriptBridgeReady',function(){"
            + "WebViewJavascriptBridge.registerHandler('nativeToJs',function(d,reply){show(d);reply(d);});});"
            + "</script></body></html>";

    public static void register(final StubServer server) {
        // GET /web/page?title=..&appId=..: a page that calls the bridge (appId names the signing key)
        server.route("/web/page", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
                String title = escape(query.containsKey("title") ? query.get("title") : "Event");
                String html = String.format(PAGE, title, title, escape(String.valueOf(query.get("appId"))));
                server.record("web.page", query);
                StubServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });

        // GET or POST /web/ajax: params in the query or the form body, signed with the game key
        server.route("/web/ajax", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                boolean post = "POST".equals(exchange.getRequestMethod());
                Map<String, String> params = StubServer.parseForm(post ? body : exchange.getRequestURI().getRawQuery());
                String sign = params.remove("sign");
                String gameKey = AccountRoutes.gameKey();
                boolean signOk = sign != null && gameKey != null && sign.equals(sign(params, gameKey));

                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("method", exchange.getRequestMethod());
                entry.put("params", params);
                entry.put("signOk", signOk);
                entry.put("clientData", exchange.getRequestHeaders().getFirst("X-Client-Data"));
                server.record("web.ajax", entry);

                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", signOk ? 0 : -1);
                answer.put("message", signOk ? "ok" : "bad sign");
                answer.put("result", entry);
                StubServer.sendJson(exchange, signOk ? 200 : 403, answer);
            }
        });

        // POST /web/upload: a multipart form with appId, t and sign (signed like /web/ajax) and one file
        server.route("/web/upload", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, Object> entry = new LinkedHashMap<>();
                for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                    if (!name.find()) {
                        continue;
                    } else if (name.group(3) == null) {
                        params.put(name.group(1), part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2));
                    } else {
                        entry.put("file", name.group(1) + " " + name.group(3));
                    }
                }
                String sign = params.remove("sign");
                boolean signOk = sign != null && sign.equals(sign(params, String.valueOf(AccountRoutes.gameKey())));
                entry.put("params", params);
                entry.put("signOk", signOk);
                entry.put("clientData", exchange.getRequestHeaders().getFirst("X-Client-Data"));
                server.record("web.upload", entry);
                StubServer.sendJson(exchange, signOk ? 200 : 403, entry);
            }
        });
    }

    static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
