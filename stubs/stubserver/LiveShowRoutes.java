/*
 * Stand-in for the live-show service behind com.tortatix.show.sdk.ShowHelper (viewer login, the
 * game's rooms, the artist on air, the stream url, chat and gifts). Rooms are opened by artists
 * through POST /show/room/open; the stream url it hands out serves no video.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LiveShowRoutes {

    public static void register(final StubServer server) {
        final Map<String, String> passwords = new HashMap<>();
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, Map<String, String>> rooms = new LinkedHashMap<>();

        server.route("/show/login", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = StubServer.parseForm(body);
                String phone = form.get("phone");
                synchronized (passwords) {
                    String known = passwords.get(phone);
                    if (known != null && !known.equals(form.get("pwd"))) {
                        StubServer.sendJson(exchange, 403, error("wrong password"));
                        return;
                    }
                    passwords.put(phone, form.get("pwd"));
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, phone);
                    Map<String, String> login = new LinkedHashMap<>();
                    login.put("uuid", "viewer-" + phone);
                    login.put("nick", "viewer " + phone.substring(Math.max(0, phone.length() - 4)));
                    login.put("token", token);
                    server.record("show", "login " + phone);
                    StubServer.sendJson(exchange, 200, login);
                }
            }
        });
        server.route("/show/room/open", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = StubServer.parseForm(body);
                Map<String, String> room = new LinkedHashMap<>();
                synchronized (rooms) {
                    room.put("gameid", form.get("gameid"));
                    room.put("roomid", String.valueOf(rooms.size() + 1));
                    room.put("roomname", form.get("roomname"));
                    room.put("nick", form.get("nick"));
                    room.put("uuid", "artist-" + UUID.randomUUID());
                    rooms.put(room.get("roomid"), room);
                }
                server.record("show", "open room " + room.get("roomid"));
                StubServer.sendJson(exchange, 200, room);
            }
        });
        server.route("/show/rooms", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                String gameId = StubServer.parseForm(exchange.getRequestURI().getRawQuery()).get("gameid");
                List<Map<String, String>> list = new ArrayList<>();
                synchronized (rooms) {
                    for (Map<String, String> room : rooms.values()) {
                        if (room.get("gameid").equals(gameId)) {
                            list.add(room);
                        }
                    }
                }
                StubServer.sendJson(exchange, 200, Collections.singletonMap("rooms", list));
            }
        });
        server.route("/show/artist", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> room = room(rooms, StubServer.parseForm(exchange.getRequestURI().getRawQuery()).get("roomid"));
                if (room == null) {
                    StubServer.sendJson(exchange, 404, error("no such room"));
                    return;
                }
                StubServer.sendJson(exchange, 200, Collections.singletonMap("data", room));
            }
        });
        server.route("/show/play", new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                String roomId = StubServer.parseForm(body).get("roomid");
                if (room(rooms, roomId) == null) {
                    StubServer.sendJson(exchange, 404, error("no such room"));
                    return;
                }
                server.record("show", "play " + roomId);
                StubServer.sendJson(exchange, 200, result(server.url() + "/show/stream/" + roomId));
            }
        });
        StubServer.Route act = new StubServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = StubServer.parseForm(body);
                String phone;
                synchronized (passwords) {
                    phone = tokens.get(form.get("token"));
                }
                if (phone == null || room(rooms, form.get("room")) == null) {
                    StubServer.sendJson(exchange, 403, error("not in a room"));
                    return;
                }
                form.remove("token");
                server.record("show", exchange.getRequestURI().getPath() + " " + phone + " " + form);
                StubServer.sendJson(exchange, 200, result(null));
            }
        };
        server.route("/show/chat", act);
        server.route("/show/gift", act);
    }

    private static Map<String, String> room(Map<String, Map<String, String>> rooms, String roomId) {
        synchronized (rooms) {
            return rooms.get(roomId);
        }
    }

    private static Map<String, Object> result(String data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", "ok");
        result.put("data", data);
        return result;
    }

    private static Map<String, String> error(String msg) {
        return Collections.singletonMap("error", msg);
    }
}
