/*
 * Stand-in for the dfga analytics log server (the log domain of com.tortatix.dfga.sdk.DfgaConfig).
 * It takes the JSON reports that DefaultDfgaApi posts to <log domain>/dfga/event (events, game
 * login/update reports) and /dfga/net (network reports), stores them under the kinds "dfga.event"
 * and "dfga.net", answers with how many of that kind it holds, and lists them at
 * GET /stub/records?kind=dfga.event (or dfga.net).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DfgaRoutes {

    public static void register(StubServer server) {
        server.route("/dfga/event", upload(server, "dfga.event"));
        server.route("/dfga/net", upload(server, "dfga.net"));
    }

    private static StubServer.Route upload(final StubServer server, final String kind) {
        return new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, Object> answer = new LinkedHashMap<>();
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer.put("code", 405);
                    answer.put("message", "POST a JSON report");
                    StubServer.sendJson(exchange, 405, answer);
                    return;
                }
                JsonObject report = JsonParser.parseString(body).getAsJsonObject();
                if (!report.has("event") || !report.has("taskId") || !report.has("ndid")) {
                    answer.put("code", 400);
                    answer.put("message", "event, taskId and ndid are required");
                    StubServer.sendJson(exchange, 400, answer);
                    return;
                }
                server.record(kind, report);
                answer.put("code", 0);
                answer.put("event", report.get("event").getAsString());
                answer.put("stored", server.records(kind).size());
                StubServer.sendJson(exchange, 200, answer);
            }
        };
    }
}
