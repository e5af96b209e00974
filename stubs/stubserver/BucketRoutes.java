/*
 * Stand-in for the cloud storage bucket that the engine's screenshots are put to
 * (shell.support.GameCosService.upload), which can't be reached here: PUT /bucket/<object name>
 * stores the object as a record "bucket" (name, size, content type, the session token header and
 * the bytes in base64).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BucketRoutes {

    public static void register(final StubServer server) {
        server.route("/bucket/", new StubServer.BytesRoute() {
            @Override
            public void handle(HttpExchange exchange, byte[] body) throws IOException {
                if (!"PUT".equals(exchange.getRequestMethod())) {
                    StubServer.sendJson(exchange, 405, Collections.singletonMap("error", "PUT an object"));
                    return;
                }
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("name", exchange.getRequestURI().getPath().substring("/bucket/".length()));
                entry.put("size", body.length);
                entry.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                entry.put("securityToken", exchange.getRequestHeaders().getFirst("x-cos-security-token"));
                entry.put("data", Base64.getEncoder().encodeToString(body));
                server.record("bucket", entry);
                StubServer.sendJson(exchange, 200, Collections.singletonMap("name", entry.get("name")));
            }
        });
    }
}
