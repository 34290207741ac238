/*
 * Stand-in for every server the code calls, reached as an HTTP proxy (http.proxyHost/http.proxyPort): the app's
 * backend (sso.appsite.example, sso.example, chat.app.example), the chat relay the com.easemob stand-in talks to
 * (relay.chat.example), the library's REST API (ly.api.example) and the image hosts. In memory, JDK HttpServer only;
 * every answer is computed from the state it keeps (users, tokens, SMS codes, groups, messages, images).
 * Nothing sends SMS: codes are printed and readable through smsCode().
 *
 * Group JSON (groupList / getGroupDetail; group members' userPhoto is relative, served under images.example):
 * {"success":true,"info":"","data":{"groupList":[
 *   {"groupId":"1","chatGroupId":"g1001","groupName":"Test","type":"","introduction":"","notice":"",
 *    "creator_id":"1001","userVOs":[{"userId":1001,"showName":"Boss","nickName":"Boss","userPhoto":"photo/1001-1.png"}]}]}}
 * {"success":true,"info":"","data":{"group":{ ...one groupList entry... }}}
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbelio.dream.util.PassWordUtil;
import com.torbelio.dream.util.PwdUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    static final Set<String> BACKEND_HOSTS = Set.of("sso.appsite.example", "sso.example", "chat.app.example");
    static final Set<String> IMAGE_HOSTS = Set.of("images.example", "media.example", "chatapp.example",
            "sso.chatapp.example", "sso.example", "ly.files.example");
    static final long CODE_LIFE = 10 * 60 * 1000L, TOKEN_LIFE = 7 * 24 * 3600 * 1000L;

    static final class User {
        static final String[] FIELDS = {"address", "conditions", "nameVerification", "realName", "status",
                "userIdFileA", "userIdFileB", "userIdFileC", "verifiedAttachment", "verifiedInfo", "sex", "age",
                "phoneNumber", "country", "province", "city", "district", "street", "company", "occupation", "role",
                "degrees", "school", "nickName", "userPhoto", "signature"};
        final int id;
        final String chatPwd;
        String pwd;
        int photos;
        final Map<String, String> vo = new LinkedHashMap<>();

        User(int id, String phone, String pwd) {
            this.id = id;
            this.pwd = pwd;
            chatPwd = PassWordUtil.getPassWord(String.valueOf(id));
            for (String f : FIELDS) vo.put(f, "");
            vo.put("phoneNumber", phone);
        }
    }

    static final class Group {
        final String id, chatId;
        final int creator;
        String name, type = "", intro = "", notice = "";
        final Map<Integer, String> members = new LinkedHashMap<>(); // userId -> showName

        Group(String id, String chatId, String name, int creator) {
            this.id = id;
            this.chatId = chatId;
            this.name = name;
            this.creator = creator;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, long[]> tokens = new HashMap<>(); // accessToken -> {userId, expiry}
    final Map<String, String[]> codes = new HashMap<>(); // phone|purpose -> {code, issued}
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>(); // path -> bytes
    final Random random = new SecureRandom();
    private final Backend backend = new Backend(this);
    private final Relay relay = new Relay(this);
    private final LyApi ly = new LyApi(this);
    private final HttpServer http;
    private final ExecutorService pool;
    private int nextUserId = 1001, nextGroupId = 1;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            Thread t = new Thread(s.http::start); // the dispatcher thread inherits the daemon flag
            t.setDaemon(true);
            t.start();
            t.join();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void useAsProxy() {
        // Only plain-http URLs go through this proxy, because the JDK reads http.proxyHost for
        // http only; https URLs look at https.proxyHost, which is never set here, so they bypass
        // the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized int addUser(String phone, String plainPassword, String nickName) {
        if (userByPhone(phone) != null) throw new IllegalArgumentException("phone in use: " + phone);
        User u = createUser(phone, PwdUtil.enCode(plainPassword));
        u.vo.put("nickName", nickName == null ? "" : nickName);
        return u.id;
    }

    public synchronized String smsCode(String phone, String purpose) {
        String[] c = codes.get(phone + "|" + purpose);
        return c == null ? null : c[0];
    }

    public synchronized String addGroup(String chatGroupId, String name, int creatorId, int... memberIds) {
        Group g = new Group(String.valueOf(nextGroupId++), chatGroupId, name, creatorId);
        addMember(g, creatorId);
        for (int m : memberIds) addMember(g, m);
        groups.put(g.id, g);
        return g.id;
    }

    /** Seeds an image served by GET at path (e.g. "/chat/pic.png") under every image host. */
    public synchronized void addImage(String path, byte[] data) {
        images.put(path, data);
    }

    /** Gives the user a photo, as his upload does. */
    public synchronized void setPhoto(int userId, byte[] data) {
        User u = users.get(userId);
        u.vo.put("userPhoto", storeImage("photo", u.id + "-" + ++u.photos, data));
    }

    public synchronized void relaySend(int fromUserId, String to, String chatType, String text) {
        try {
            if (relay.queue(fromUserId, to, chatType, "txt", null,
                    obj("text", text), new JSONObject()) < 0) throw new IllegalArgumentException("no such peer: " + to);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addMember(Group g, int userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no such user: " + userId);
        String nick = u.vo.get("nickName");
        g.members.putIfAbsent(userId, nick.isEmpty() ? u.vo.get("phoneNumber") : nick);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (this) {
                route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private void route(Req r) throws Exception {
        byte[] image = images.get(r.path);
        if (r.method.equals("GET") && image != null && IMAGE_HOSTS.contains(r.host)) {
            r.send(200, isPng(image) ? "image/png" : "image/jpeg", image);
            return;
        }
        boolean done = BACKEND_HOSTS.contains(r.host) ? backend.handle(r)
                : r.host.equals("relay.chat.example") ? relay.handle(r)
                : r.host.equals("ly.api.example") && ly.handle(r);
        if (!done) r.json(404, env(false, "Not Found", null));
    }

    // ---- shared state helpers (called with the lock held) ----

    User createUser(String phone, String pwd) {
        User u = new User(nextUserId++, phone, pwd);
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.vo.get("phoneNumber").equals(phone)) return u;
        return null;
    }

    Group groupByChatId(String chatId) {
        for (Group g : groups.values()) if (g.chatId.equals(chatId)) return g;
        return null;
    }

    String newCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, new String[] {code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[stub-server] SMS code " + code + " for " + phone + " (" + purpose + ")");
        return code;
    }

    /** True and consumed when code is the latest unexpired one sent to phone for purpose. */
    boolean useCode(String phone, String purpose, String code) {
        String[] c = codes.get(phone + "|" + purpose);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE) return false;
        codes.remove(phone + "|" + purpose);
        return true;
    }

    /** Issues a token in map for userId and answers the login headers accessToken, uid, client (echoed), expire. */
    void grant(Map<String, long[]> map, Req r, int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + TOKEN_LIFE;
        map.put(token, new long[] {userId, expiry});
        r.reply("accessToken", token);
        r.reply("uid", String.valueOf(userId));
        if (r.header("client") != null) r.reply("client", r.header("client"));
        r.reply("expire", String.valueOf(expiry / 1000));
    }

    /** The user id the request's accessToken (and uid, when sent) stands for in map, or -1. */
    static int owner(Map<String, long[]> map, Req r) {
        String token = r.header("accessToken"), uid = r.header("uid");
        long[] t = token == null ? null : map.get(token);
        if (t == null || t[1] < System.currentTimeMillis()) return -1;
        return uid == null || uid.isEmpty() || uid.equals(String.valueOf(t[0])) ? (int) t[0] : -1;
    }

    static void revoke(Map<String, long[]> map, int userId) {
        map.values().removeIf(t -> t[0] == userId);
    }

    /** Stores an uploaded image under dir and answers its path without the leading slash. */
    String storeImage(String dir, String stem, byte[] data) {
        String path = dir + "/" + stem + (isPng(data) ? ".png" : ".jpg");
        images.put("/" + path, data);
        return path;
    }

    static boolean isPng(byte[] b) {
        return b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject env(boolean success, String info, JSONObject data) throws JSONException {
        return obj("success", success, "info", info, "data", data == null ? new JSONObject() : data);
    }

    JSONObject userVO(User u) throws JSONException {
        JSONObject o = obj("userId", u.id);
        for (Map.Entry<String, String> e : u.vo.entrySet()) o.put(e.getKey(), e.getValue());
        String photo = u.vo.get("userPhoto");
        o.put("userPhoto", photo.isEmpty() ? "" : "http://sso.example/" + photo);
        return o;
    }

    JSONObject groupJson(Group g) throws JSONException {
        JSONArray members = new JSONArray();
        for (Map.Entry<Integer, String> m : g.members.entrySet()) {
            User u = users.get(m.getKey());
            members.put(obj("userId", u.id, "showName", m.getValue(), "nickName", u.vo.get("nickName"),
                    "userPhoto", u.vo.get("userPhoto")));
        }
        return obj("groupId", g.id, "chatGroupId", g.chatId, "groupName", g.name, "type", g.type,
                "introduction", g.intro, "notice", g.notice, "creator_id", String.valueOf(g.creator), "userVOs", members);
    }
}
