/*
 * Stand-in for the cloud-game platform's server: the REST api.php, the WebSocket and the region's
 * game-server manager (GET /alloc_gs), all on one okhttp3 MockWebServer bound to 127.0.0.1.
 * Requests are decrypted and checked with the app's own DES/MD5 scheme; answers come from
 * stubs/server/data.json and the state kept here (tokens, accounts, queues, saves, pad settings).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER"; // DESUtils.DesKey
    private static final String MD5_SALT = "YOUR_MD5_SALT";      // MD5Utils.defSalt

    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING); // no line per request
    }

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    private int nextAccount;
    private int nextId = 1000;
    private int gsmPort;

    private final Map<String, Session> sessions = new HashMap<>();       // token -> session
    private final Map<String, JsonObject> accounts = new HashMap<>();    // "device:id" / "phone:n" -> bind_account
    private final Map<String, String[]> codes = new HashMap<>();         // mobile -> {code, sent millis}
    private final Map<String, List<String>> queues = new HashMap<>();    // game -> device ids, first in front
    private final Map<String, Set<String>> playing = new HashMap<>();    // game -> device ids in a slot
    private final Map<String, String> told = new HashMap<>();            // device|game -> last rank told
    private final Map<String, WebSocket> sockets = new HashMap<>();      // device -> open socket
    private final Map<String, JsonArray> serials = new HashMap<>();      // account|game -> serials, newest first
    private final Map<String, JsonObject> pads = new HashMap<>();        // account|game -> {uuid, list}
    private final Map<String, Map<String, Long>> played = new HashMap<>(); // account -> game -> time
    private final Map<String, String[]> allocs = new HashMap<>();        // uuid|game -> {gs_id, gsm_token}
    private final List<String> actions = new ArrayList<>();
    private final List<Map<String, String>> calls = new ArrayList<>();

    private static class Session {
        final String token, device;
        final JsonObject account;

        Session(String token, String device, JsonObject account) {
            this.token = token;
            this.device = device;
            this.account = account;
        }
    }

    /** Starts on 127.0.0.1 at a free port and returns the port. */
    public synchronized int start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"))), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{server}", "http://" + address())).getAsJsonObject();
        nextAccount = data.getAsJsonObject("user").get("account_id").getAsInt();
        return server.getPort();
    }

    public int getPort() {
        return server.getPort();
    }

    /** The value for the system property cloudgame.server. */
    public String address() {
        return "127.0.0.1:" + server.getPort();
    }

    /** The code last sent by sendyzm to this phone and not yet used, or null. */
    public synchronized String lastCode(String mobile) {
        String[] code = codes.get(mobile);
        return code == null ? null : code[0];
    }

    /** Every request received, in order: REST actions by their "a", WebSocket messages as "ws:" + type. */
    public synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }

    /** The decrypted parameters (or WebSocket message fields) of each request of this action. */
    public synchronized List<Map<String, String>> requests(String action) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).equals(action)) list.add(calls.get(i));
        }
        return list;
    }

    /** Device ids waiting for this game, first in front. */
    public synchronized List<String> queue(String gameId) {
        return new ArrayList<>(queueOf(gameId));
    }

    public synchronized void setSlots(String gameId, int slots) {
        game(gameId).addProperty("slots", slots);
        tellRanks(gameId);
    }

    /** Sets a field of the game's entry in data.json, the detail that gameinfo answers (e.g. controller). */
    public synchronized void setGameField(String gameId, String field, String value) {
        game(gameId).addProperty(field, value);
    }

    /** The port that devicelogin gives as the region's game-server manager (0: this server). */
    public synchronized void setGsmPort(int port) {
        gsmPort = port;
    }

    /** Sets config's client_ver code and force_update (an update is offered when code > 19112700). */
    public synchronized void setClientVersion(String code, boolean forceUpdate) {
        for (JsonElement item : data.getAsJsonArray("config")) {
            JsonObject o = item.getAsJsonObject();
            if (o.get("key").getAsString().equals("client_ver")) {
                o.addProperty("code", code);
                o.addProperty("force_update", forceUpdate ? "1" : "0");
            }
        }
    }

    /** Pushes a payment order of data.json's payments (alipay or wechatpay) to the device's socket. */
    public synchronized boolean pushPayment(String deviceId, String payClient) throws IOException {
        String order = data.getAsJsonObject("payments").get(payClient).toString().replace("{order}", "" + nextId++);
        JsonObject msg = message("payment");
        msg.addProperty("pay_client", payClient);
        msg.addProperty("pay_info", URLEncoder.encode(order, "UTF-8"));
        return send(deviceId, msg);
    }

    /** Ends the device's login: its token is no longer valid and its socket gets token_failure. */
    public synchronized boolean expireToken(String deviceId) {
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.device.equals(deviceId)) sessions.remove(s.token);
        }
        return send(deviceId, message("token_failure"));
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Socket(url.queryParameter("token")));
        } else if (path.equals("/api.php")) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(api(url).toString());
        } else if (path.equals("/alloc_gs")) {
            return new MockResponse().setBody(allocGs(url));
        } else if (path.equals("/download/app.apk")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(new byte[data.get("download_size").getAsInt()]));
        } else if (path.equals("/questionnaire")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(data.get("questionnaire_html").getAsString());
        } else if (path.startsWith("/pic/")) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Base64.getDecoder().decode(data.get("pic_png").getAsString())));
        }
        return new MockResponse().setResponseCode(404);
    }

    private JsonObject api(HttpUrl url) {
        String a = String.valueOf(url.queryParameter("a"));
        String auth = url.queryParameter("auth");
        Map<String, String> p = new LinkedHashMap<>();
        actions.add(a);
        calls.add(p);
        if (a.equals("recommends")) return ok(recommends()); // its auth and verify are fixed in the app, the list is public
        if (auth == null || !md5(auth + MD5_SALT).equals(url.queryParameter("verify"))) return fail(1001, "签名校验失败");
        try {
            for (String pair : decrypt(auth).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            return fail(1002, "参数解析失败");
        }
        if (!ACTIONS.contains(a)) return fail(1003, "未知请求");
        String gameId = p.containsKey("gameid") ? p.get("gameid") : p.get("game_id");
        switch (a) {
            case "config": return ok(data.get("config"));
            case "sendyzm": return sendCode(p.get("mobile"));
            case "devicelogin": return login(p);
            case "gamelist": return ok(data.get("games"));
            case "active": return ok(null);
        }
        Session s = p.get("token") == null ? null : sessions.get(p.get("token"));
        if (s == null) return fail(1004, "当前设备尚未登陆");
        String key = s.account.get("account_id").getAsString() + "|" + gameId;
        switch (a) {
            case "getUserinfo":
            case "account": return ok(loginRet(s));
            case "privilege": return ok(new JsonArray());
            case "history": return history(s);
        }
        JsonObject game = game(gameId);
        if (game == null) return fail(1006, "游戏不存在");
        switch (a) {
            case "customerservice": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("customerservice")) {
                    if (e.getAsJsonObject().get("game_id").getAsString().equals(gameId)) list.add(e);
                }
                return ok(list);
            }
            case "gameinfo": {
                JsonObject ret = new JsonObject();
                ret.addProperty("game_id", gameId);
                ret.add("type", game.get("type"));
                ret.add("tag", game.get("tag"));
                ret.add("pic", game.get("pic"));
                ret.add("detail", game);
                return ok(ret);
            }
            case "get_save": {
                JsonObject ret = new JsonObject();
                boolean running = playingOf(gameId).contains(s.device);
                ret.addProperty("is_saved", running ? 2 : serialsOf(key).size() > 0 ? 1 : 0);
                ret.addProperty("msg", running ? "上一局游戏尚未结束，存档稍后可用" : "");
                return ok(ret);
            }
            case "last_save": {
                JsonArray list = serialsOf(key);
                if (list.size() == 0) {
                    JsonObject serial = new JsonObject();
                    serial.addProperty("id", "" + nextId++);
                    serial.addProperty("name", "存档1");
                    serial.addProperty("create_time", "" + System.currentTimeMillis() / 1000);
                    serial.addProperty("count", "0");
                    serial.add("saves", new JsonArray());
                    list.add(serial);
                }
                JsonObject ret = new JsonObject();
                ret.add("id", list.get(0).getAsJsonObject().get("id"));
                ret.add("name", list.get(0).getAsJsonObject().get("name"));
                return ok(ret);
            }
            case "serial_list": return ok(serialsOf(key));
            case "getrank": {
                if (!playingOf(gameId).contains(s.device) && !queueOf(gameId).contains(s.device)) queueOf(gameId).add(s.device);
                JsonObject rank = rank(gameId, s.device);
                told.put(s.device + "|" + gameId, rank.toString());
                tellRanks(gameId);
                rank.addProperty("user_id", s.account.get("account_id").getAsString());
                rank.add("expire_time", game.get("expire_time"));
                return ok(rank);
            }
            case "gamepad_set_list": {
                JsonObject pad = pads.get(key);
                if (pad != null) return ok(pad);
                JsonObject ret = new JsonObject(), entry = new JsonObject(); // none saved yet: the default layout
                entry.addProperty("uuid", "default");
                entry.addProperty("game_id", gameId);
                entry.addProperty("status", "1");
                entry.addProperty("setting", defaultPad().toString());
                JsonArray list = new JsonArray();
                list.add(entry);
                ret.addProperty("uuid", "default");
                ret.add("list", list);
                return ok(ret);
            }
            case "gamepad_save": return savePad(key, gameId, p);
            case "gamestart": {
                Map<String, Long> games = played.get(s.account.get("account_id").getAsString());
                if (games == null) played.put(s.account.get("account_id").getAsString(), games = new LinkedHashMap<>());
                games.remove(gameId);
                games.put(gameId, System.currentTimeMillis() / 1000);
                playingOf(gameId).add(s.device);
                return ok(null);
            }
            case "gametrack": {
                if (!"0".equals(p.get("status"))) stopped(key, gameId, game, s.device, p.get("gsid"));
                return ok(null);
            }
        }
        return fail(1003, "未知请求");
    }

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("config", "sendyzm", "devicelogin", "gamelist", "active",
            "getUserinfo", "account", "privilege", "history", "customerservice", "gameinfo", "get_save", "last_save", "serial_list",
            "getrank", "gamepad_set_list", "gamepad_save", "gamestart", "gametrack"));

    private JsonObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail(1112, "手机号码不存在");
        String[] last = codes.get(mobile);
        if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 60000) return fail(4001, "发送过于频繁，请过60秒后再试");
        codes.put(mobile, new String[]{String.format("%06d", random.nextInt(1000000)), "" + System.currentTimeMillis()});
        return ok(null);
    }

    private JsonObject login(Map<String, String> p) {
        String device = p.get("deviceid");
        if (device == null || device.isEmpty()) return fail(1008, "未知设备");
        String mobile = p.get("mobile"), key = "device:" + device;
        if ("1".equals(p.get("login_type"))) {
            String[] code = codes.get(mobile);
            if (code == null || !code[0].equals(p.get("code"))) return fail(1005, "验证码错误");
            codes.remove(mobile);
            key = "phone:" + mobile;
        }
        JsonObject account = accounts.get(key);
        if (account == null) {
            account = data.getAsJsonObject("user").deepCopy();
            account.addProperty("account_id", nextAccount);
            account.addProperty("nickname", account.get("nickname").getAsString() + nextAccount++);
            if (key.startsWith("phone:")) account.addProperty("bind_phone", mobile);
            accounts.put(key, account);
        }
        Session session = null;
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.device.equals(device) && s.account == account) {
                session = s;
            } else if (s.device.equals(device)) {
                sessions.remove(s.token); // the device now uses another account
            } else if (s.account == account) {
                sessions.remove(s.token); // the account logged in on another device
                send(s.device, message("token_failure"));
            }
        }
        if (session == null) {
            session = new Session(UUID.randomUUID().toString().replace("-", ""), device, account);
            sessions.put(session.token, session);
        }
        return ok(loginRet(session));
    }

    private JsonObject loginRet(Session s) {
        JsonObject region = data.getAsJsonArray("regions").get(0).getAsJsonObject().deepCopy();
        region.addProperty("gsm_addr", "127.0.0.1");
        region.addProperty("gsm_port", gsmPort == 0 ? server.getPort() : gsmPort);
        region.addProperty("speed_test_addr", "127.0.0.1");
        region.addProperty("speed_test_port", "" + server.getPort());
        JsonObject ret = new JsonObject();
        ret.addProperty("token", s.token);
        ret.add("bind_account", s.account);
        ret.add("region", region);
        ret.add("res", data.get("res"));
        ret.addProperty("timer", "" + System.currentTimeMillis() / 1000);
        ret.add("bbs", data.get("bbs"));
        return ret;
    }

    private JsonObject history(Session s) {
        Map<String, Long> games = played.get(s.account.get("account_id").getAsString());
        if (games == null || games.isEmpty()) return fail(1007, "暂无游戏记录");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : games.entrySet()) {
            JsonObject item = game(e.getKey()).deepCopy();
            item.addProperty("end_time", "" + e.getValue());
            list.add(item);
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
        return ok(newest);
    }

    private JsonArray recommends() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject(), item = new JsonObject();
            item.add("id", g.get("game_id"));
            item.add("title", g.get("game_name"));
            item.add("type", g.get("type"));
            item.add("content", g.get("desc"));
            item.add("desc", g.get("desc"));
            item.add("pic_file", g.get("pic_file"));
            item.add("level", g.get("level"));
            item.addProperty("position", "" + (list.size() + 1));
            item.addProperty("version", "1");
            list.add(item);
        }
        return list;
    }

    /** data.json's pad_default ("x,y,w,h" of each button on the 667x375 canvas) as a pad setting (buttonKeyMap). */
    private JsonObject defaultPad() {
        JsonObject map = new JsonObject(), setting = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pad_default").entrySet()) {
            String[] v = e.getValue().getAsString().split(",");
            JsonObject button = new JsonObject();
            button.addProperty("type", e.getKey());
            String[][] fields = {{"positionX", "defaultX"}, {"positionY", "defaultY"}, {"width", "defaultWidth"}, {"height", "defaultHeight"}};
            for (int i = 0; i < 4; i++) {
                button.addProperty(fields[i][0], v[i]);
                button.addProperty(fields[i][1], v[i]);
            }
            button.addProperty("visible", "1");
            button.addProperty("defaultVisible", "1");
            map.add(e.getKey(), button);
        }
        setting.add("buttonKeyMap", map);
        return setting;
    }

    private JsonObject savePad(String key, String gameId, Map<String, String> p) {
        String uuid = p.get("uuid") == null || p.get("uuid").isEmpty() || p.get("uuid").equals("null") ? UUID.randomUUID().toString() : p.get("uuid");
        JsonObject pad = pads.get(key);
        if (pad == null) {
            pads.put(key, pad = new JsonObject());
            pad.add("list", new JsonArray());
        }
        JsonObject entry = null;
        for (JsonElement e : pad.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) entry = e.getAsJsonObject();
        }
        if (entry == null) {
            pad.getAsJsonArray("list").add(entry = new JsonObject());
            entry.addProperty("uuid", uuid);
            entry.addProperty("game_id", gameId);
            entry.addProperty("status", "1");
        }
        entry.addProperty("setting", p.get("setting"));
        pad.addProperty("uuid", uuid);
        return ok(pad);
    }

    /** A game ended (gametrack with a status other than the 0 heartbeat): free its slot and GS, keep its save. */
    private void stopped(String key, String gameId, JsonObject game, String device, String gsId) {
        playingOf(gameId).remove(device);
        allocs.values().removeIf(alloc -> alloc[0].equals(gsId));
        JsonArray list = serialsOf(key);
        if ("1".equals(game.get("save_enabled").getAsString()) && list.size() > 0) {
            JsonObject serial = list.get(0).getAsJsonObject(), save = new JsonObject();
            String now = "" + System.currentTimeMillis() / 1000;
            save.addProperty("id", "" + nextId++);
            save.add("serial_id", serial.get("id"));
            save.addProperty("game_mode", "1");
            save.addProperty("create_time", now);
            save.addProperty("upload_time", now);
            save.addProperty("gs_report_time", now);
            save.addProperty("compressed_size", "0");
            save.addProperty("derived_from", "0");
            save.addProperty("derived_count", "0");
            save.addProperty("content_hash", md5(save.get("id").getAsString()));
            save.addProperty("compressed_md5", md5(save.get("id").getAsString()));
            JsonArray saves = new JsonArray();
            saves.add(save);
            saves.addAll(serial.getAsJsonArray("saves"));
            serial.add("saves", saves);
            serial.addProperty("count", "" + saves.size());
        }
        tellRanks(gameId);
    }

    private String allocGs(HttpUrl url) {
        String gameId = url.queryParameter("game_id"), regionId = url.queryParameter("region_id");
        if (game(gameId) == null) return "-2";
        JsonObject region = null;
        for (JsonElement e : data.getAsJsonArray("regions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(regionId)) region = e.getAsJsonObject();
        }
        if (region == null) return "-1";
        String key = url.queryParameter("uuid") + "|" + gameId;
        String[] alloc = allocs.get(key);
        boolean leftover = alloc != null && !"1".equals(url.queryParameter("force_new_gs"));
        if (!leftover) allocs.put(key, alloc = new String[]{"" + nextId++, UUID.randomUUID().toString().replace("-", "")});
        return "0#" + region.get("gsm_id").getAsString() + "#" + alloc[0] + "#127.0.0.1#" + region.get("gs_tcp_port").getAsString()
                + "#" + region.get("gs_udp_port").getAsString() + "#" + alloc[1] + "#" + (leftover ? 1 : 0);
    }

    private JsonObject rank(String gameId, String device) {
        int position = queueOf(gameId).indexOf(device) + 1;
        boolean in = playingOf(gameId).contains(device)
                || position == 1 && playingOf(gameId).size() < game(gameId).get("slots").getAsInt();
        JsonObject rank = message("rank");
        rank.addProperty("game_id", gameId);
        rank.addProperty("rank_num", "" + position);
        rank.addProperty("all_rank_num", "" + queueOf(gameId).size());
        rank.addProperty("can_enter", in ? "1" : "0");
        return rank;
    }

    /** Pushes the rank to each queued device whose rank changed since it was last told; one let in is told once. */
    private void tellRanks(String gameId) {
        for (String device : new ArrayList<>(queueOf(gameId))) {
            String rank = rank(gameId, device).toString(), said = told.get(device + "|" + gameId), in = "\"can_enter\":\"1\"";
            boolean news = !rank.equals(said) && !(rank.contains(in) && said != null && said.contains(in));
            if (news && sockets.containsKey(device) && sockets.get(device).send(rank)) told.put(device + "|" + gameId, rank);
        }
    }

    private void leave(String gameId, String device) {
        queueOf(gameId).remove(device);
        told.remove(device + "|" + gameId);
        tellRanks(gameId);
    }

    private boolean send(String device, JsonObject message) {
        WebSocket socket = sockets.get(device);
        return socket != null && socket.send(message.toString());
    }

    private class Socket extends WebSocketListener {
        private final String token;

        Socket(String token) {
            this.token = token;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (StubServer.this) {
                Session s = token == null ? null : sessions.get(token);
                if (s == null) {
                    webSocket.send(message("token_failure").toString());
                    return;
                }
                sockets.put(s.device, webSocket);
                webSocket.send(message("onConnect").toString());
                for (String gameId : queues.keySet()) tellRanks(gameId);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (StubServer.this) {
                JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                Map<String, String> fields = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : m.entrySet()) fields.put(e.getKey(), e.getValue().getAsString());
                String type = String.valueOf(fields.get("type")), gameId = fields.get("game_id");
                actions.add("ws:" + type);
                calls.add(fields);
                Session s = token == null ? null : sessions.get(token);
                if (s == null) {
                    webSocket.send(message("token_failure").toString());
                } else if (type.equals("ping")) {
                    webSocket.send(message("pong").toString());
                } else if (type.equals("startgame") && "1".equals(fields.get("startgame")) && game(gameId) != null) {
                    if (rank(gameId, s.device).get("can_enter").getAsString().equals("1")) { // else it must wait its turn
                        playingOf(gameId).add(s.device);
                        leave(gameId, s.device);
                    }
                } else if ((type.equals("startgame") || type.equals("quitqueue")) && game(gameId) != null) {
                    leave(gameId, s.device);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            onFailure(webSocket, null, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (StubServer.this) {
                sockets.values().remove(webSocket);
            }
        }
    }

    private JsonObject game(String gameId) {
        for (JsonElement e : data.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("game_id").getAsString().equals(gameId)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<String> queueOf(String gameId) {
        if (!queues.containsKey(gameId)) queues.put(gameId, new ArrayList<String>());
        return queues.get(gameId);
    }

    private Set<String> playingOf(String gameId) {
        if (!playing.containsKey(gameId)) playing.put(gameId, new HashSet<String>());
        return playing.get(gameId);
    }

    private JsonArray serialsOf(String key) {
        if (!serials.containsKey(key)) serials.put(key, new JsonArray());
        return serials.get(key);
    }

    private static JsonObject message(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        return m;
    }

    private static JsonObject ok(JsonElement ret) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "ok");
        o.add("ret", ret);
        return o;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** DESUtils.encrypt undone: its character swaps, Base64, DES/CBC/PKCS5Padding with key = iv = the key's MD5 (first 8). */
    private static String decrypt(String auth) throws Exception {
        byte[] key = md5(DES_KEY).substring(0, 8).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        byte[] bytes = Base64.getDecoder().decode(auth.replace('_', '+').replace('.', '=').replace('-', '/'));
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    /** MD5Utils.encode: lower-case hex MD5 of the UTF-8 bytes (MD5Utils.md5(s) is this of s + salt). */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
