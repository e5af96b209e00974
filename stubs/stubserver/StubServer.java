/*
 * Stand-in for the servers the code talks to (SDK account API, payment gateway, analytics upload,
 * web pages, live show, screenshot bucket), which can't be reached here. It listens on 127.0.0.1
 * only, answers from what each request carries and what it stored before, and lists what it
 * stored at GET /stub/records.
 * Each area registers its routes in its own class (XxxRoutes.register(this)).
 *
 * Start alone: java -cp target/classes:<deps> stubserver.StubServer <port>
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final Gson GSON = new Gson();

    private final HttpServer mHttp;
    private final Map<String, List<Object>> mRecords = new LinkedHashMap<>();

    public StubServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/stub/records", new Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                String kind = query.get("kind");
                sendJson(exchange, 200, kind == null ? records() : records(kind));
            }
        });
        DfgaRoutes.register(this);
        AccountRoutes.register(this);
        GatewayRoutes.register(this);
        WebRoutes.register(this);
        LiveShowRoutes.register(this);
        BucketRoutes.register(this);
    }

    /** A handler that gets the request body already read as UTF-8 text. */
    public interface Route {
        void handle(HttpExchange exchange, String body) throws IOException;
    }

    /** A handler that gets the request body already read, as the bytes sent. */
    public interface BytesRoute {
        void handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    public void route(String path, final Route route) {
        route(path, new BytesRoute() {
            @Override
            public void handle(HttpExchange exchange, byte[] body) throws IOException {
                route.handle(exchange, new String(body, StandardCharsets.UTF_8));
            }
        });
    }

    public void route(String path, final BytesRoute route) {
        mHttp.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route.handle(exchange, readBody(exchange));
                } catch (Exception e) {
                    sendJson(exchange, 500, java.util.Collections.singletonMap("error", String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public StubServer start() {
        mHttp.start();
        return this;
    }

    public void stop() {
        mHttp.stop(0);
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void record(String kind, Object entry) {
        List<Object> list = mRecords.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            mRecords.put(kind, list);
        }
        list.add(entry);
    }

    public synchronized List<Object> records(String kind) {
        List<Object> list = mRecords.get(kind);
        return list == null ? new ArrayList<Object>() : new ArrayList<>(list);
    }

    public synchronized Map<String, List<Object>> records() {
        return new LinkedHashMap<>(mRecords);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2 (a query string or a form body) to a map; null or empty gives an empty map. */
    public static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0])).start();
        System.out.println("stub server on " + server.url());
    }
}
