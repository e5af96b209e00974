/*
 * The payment gateway's endpoints on the stub server (stand-in for the gateway server, which can't
 * be reached here): googlepay/ and onestore/ createOrder and submitReceipt, form POSTs answered
 * {"code":1,"message":"success","result":...}, or code 2 with the reason. Every request's "sign"
 * (SHA1withRSA over its sorted non-empty k=v pairs, joined with '&') is checked against the public
 * key handed to setPublicKey; without a key, or with a wrong sign, the request is refused.
 * Accepted requests are recorded as "googlepay/submitReceipt" etc.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GatewayRoutes {
    private static volatile String sPublicKey;
    private static final AtomicInteger sOrders = new AtomicInteger();

    /** Base64 X.509 RSA public key of the app's signing key. */
    public static void setPublicKey(String base64PublicKey) {
        sPublicKey = base64PublicKey;
    }

    public static void register(final StubServer server) {
        for (final String store : new String[]{"googlepay", "onestore"}) {
            server.route("/" + store + "/submitReceipt", new StubServer.Route() {
                @Override
                public void handle(HttpExchange exchange, String body) throws IOException {
                    Map<String, String> form = StubServer.parseForm(body);
                    String refusal = check(form, "receipt", "receiptSignature");
                    if (refusal == null) {
                        server.record(store + "/submitReceipt", form);
                    }
                    answer(exchange, refusal, form.get("orderId"));
                }
            });
            server.route("/" + store + "/createOrder", new StubServer.Route() {
                @Override
                public void handle(HttpExchange exchange, String body) throws IOException {
                    Map<String, String> form = StubServer.parseForm(body);
                    String refusal = check(form, "appOrderId", "productId");
                    String orderId = null;
                    if (refusal == null) {
                        orderId = store + "-" + form.get("appOrderId") + "-" + sOrders.incrementAndGet();
                        form.put("gatewayOrderId", orderId);
                        server.record(store + "/createOrder", form);
                    }
                    answer(exchange, refusal, orderId);
                }
            });
        }
    }

    /** Null when the request is accepted, else the reason. */
    private static String check(Map<String, String> form, String... required) {
        for (String name : required) {
            if (form.get(name) == null || form.get(name).isEmpty()) {
                return name + " is missing";
            }
        }
        return signed(form) ? null : "sign is invalid";
    }

    private static boolean signed(Map<String, String> form) {
        String key = sPublicKey;
        String sign = form.get("sign");
        if (key == null || sign == null || sign.isEmpty()) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign") && !field.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key))));
            verifier.update(text.toString().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static void answer(HttpExchange exchange, String refusal, Object result) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", refusal == null ? 1 : 2);
        body.put("message", refusal == null ? "success" : refusal);
        body.put("result", result);
        StubServer.sendJson(exchange, 200, body);
    }
}
