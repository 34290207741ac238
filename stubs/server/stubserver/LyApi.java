// Stub server: the library's REST API (host ly.api.example, files on ly.files.example), state of its own.
// Passwords are kept as sent; a user never has a vip object. SMS codes are kept under purpose "ly".
package stubserver;

import static stubserver.StubServer.obj;

import com.dalsanex.arocklite.utils.LYDesEcbUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class LyApi {
    private static final String DES_KEY = "YOUR_DES_KEY";
    private static final String[] FIELDS = {"username", "email", "cellphone", "show_name", "birthday", "hobbies",
            "sex", "blood_type", "occupation", "frequent_place", "signature", "avatar_url"};
    private static final String[] EDITABLE = {"sex", "birthday", "show_name", "signature", "hobbies",
            "frequent_place", "occupation", "blood_type"};
    private static final Pattern USERS = Pattern.compile("/users/(\\d{1,9})(/user_albumns(/(\\d{1,9}))?)?\\.json");

    private static final class LyUser {
        final int id;
        String password;
        int files;
        final Map<String, String> f = new LinkedHashMap<>();
        final Map<Integer, String> albums = new LinkedHashMap<>(); // album id -> image_url

        LyUser(int id, String cellphone, String password) {
            this.id = id;
            this.password = password;
            for (String k : FIELDS) f.put(k, "");
            f.put("cellphone", cellphone);
            f.put("username", cellphone);
        }
    }

    private final StubServer s;
    private final Map<Integer, LyUser> users = new LinkedHashMap<>();
    private final Map<String, long[]> tokens = new HashMap<>();
    private final Map<String, String[]> thirdParty = new HashMap<>(); // username -> {vcode, password}
    private int nextId = 1, nextAlbum = 1;

    LyApi(StubServer s) {
        this.s = s;
    }

    boolean handle(Req r) throws Exception {
        boolean post = r.method.equals("POST");
        switch (post ? r.path : "") {
            case "/validation_codes.json":
                if ("third_party".equals(r.p("validation_code[request_type]"))) thirdPartyCode(r);
                else smsCode(r);
                return true;
            case "/auth/sign_in": {
                LyUser u = byPhone(r.p("username"));
                if (u == null || !u.password.equals(r.p("password"))) r.json(401, obj("success", false, "info", "用户名或密码错误"));
                else signedIn(r, u);
                return true;
            }
            case "/auth":
                register(r, r.p("user[cellphone]"), r.p("user[password]"), r.p("user[password_comfirmation]"), false);
                return true;
            case "/auth.json":
                register(r, r.p("cellphone"), r.p("password"), r.p("passowrd_confirmation"), true);
                return true;
            case "/auth/password": {
                LyUser u = byPhone(r.p("user[cellphone]"));
                String pwd = r.p("user[password]");
                boolean ok = u != null && pwd != null && !pwd.isEmpty() && s.useCode(u.f.get("cellphone"), "ly", r.p("user[vcode]"));
                if (ok) {
                    u.password = pwd;
                    StubServer.revoke(tokens, u.id);
                }
                r.json(200, obj("success", ok, "info", ok ? "密码已重置" : "用户不存在或验证码错误"));
                return true;
            }
            default:
                return users(r);
        }
    }

    private boolean users(Req r) throws Exception {
        Matcher m = USERS.matcher(r.path);
        if (!m.matches()) return false;
        String method = r.method;
        boolean albums = m.group(2) != null, one = m.group(4) != null;
        if (!(method.equals("PUT") && !albums || (method.equals("POST") || method.equals("GET")) && albums && !one
                || method.equals("DELETE") && one)) return false;
        LyUser u = users.get(Integer.parseInt(m.group(1)));
        int owner = StubServer.owner(tokens, r);
        if (owner < 0 || !method.equals("GET") && (u == null || owner != u.id)) {
            r.json(401, obj("success", false, "info", "请先登录"));
        } else if (u == null) {
            r.json(404, obj("success", false, "info", "用户不存在"));
        } else if (method.equals("PUT")) {
            for (String k : EDITABLE) if (r.p(k) != null) u.f.put(k, r.p(k));
            if (r.files.containsKey("avatar")) u.f.put("avatar_url", "/" + s.storeImage("avatars", u.id + "-" + ++u.files, r.files.get("avatar")));
            r.json(200, obj("success", true, "info", "", "user", userJson(u)));
        } else if (method.equals("POST")) {
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) {
                r.json(422, obj("success", false, "info", "请选择图片"));
                return true;
            }
            int id = nextAlbum++;
            u.albums.put(id, "/" + s.storeImage("albums", u.id + "-" + id, image));
            r.json(200, obj("success", true, "info", "", "user_albumn", obj("id", id, "image_url", u.albums.get(id))));
        } else if (method.equals("GET")) {
            r.json(200, obj("success", true, "info", "", "user_albumns", albums(u)));
        } else {
            String url = u.albums.remove(Integer.parseInt(m.group(4)));
            if (url != null) s.images.remove(url);
            r.json(url == null ? 404 : 200, obj("success", url != null, "info", url == null ? "图片不存在" : "已删除"));
        }
        return true;
    }

    private void smsCode(Req r) throws Exception {
        String phone = r.p("validation_code[cellphone]") != null ? r.p("validation_code[cellphone]") : r.p("cellphone");
        boolean ok = phone != null && phone.matches("\\d{11}");
        if (ok) s.newCode(phone, "ly");
        r.json(200, obj("success", ok, "info", ok ? "短信已发出" : "手机号码格式不正确"));
    }

    /** validation_code[cellphone] is DES text of {"username","time"}; vcode answers DES text of {"vcode","password"}. */
    private void thirdPartyCode(Req r) throws Exception {
        String name;
        try {
            name = new JSONObject(LYDesEcbUtil.decodeValue(DES_KEY, r.p("validation_code[cellphone]"))).getString("username");
        } catch (Exception e) {
            r.json(200, obj("success", false, "info", "请求无效"));
            return;
        }
        LyUser u = byPhone(name);
        String[] code = u != null ? new String[] {"LOGO", u.password}
                : new String[] {String.format("%06d", s.random.nextInt(1000000)), Long.toHexString(s.random.nextLong())};
        if (u == null) thirdParty.put(name, code);
        r.json(200, obj("success", true, "info", "", "vcode",
                LYDesEcbUtil.encode(DES_KEY, obj("vcode", code[0], "password", code[1]).toString())));
    }

    /** POST /auth (SMS code, user[...] keys) or /auth.json (third-party vcode, avatar); 403 for a used phone or wrong code. */
    private void register(Req r, String phone, String pwd, String confirm, boolean third) throws Exception {
        String vcode = third ? r.p("vcode") : r.p("user[vcode]");
        String[] pending = third && phone != null ? thirdParty.get(phone) : null;
        if (phone == null || byPhone(phone) != null) {
            r.json(403, obj("success", false, "info", "此用户已注册"));
        } else if (pwd == null || pwd.isEmpty() || !pwd.equals(confirm)) {
            r.json(422, obj("success", false, "info", "两次输入的密码不一致"));
        } else if (third ? pending == null || !pending[0].equals(vcode) : !s.useCode(phone, "ly", vcode)) {
            r.json(403, obj("success", false, "info", "验证码错误"));
        } else {
            LyUser u = new LyUser(nextId++, phone, pwd);
            users.put(u.id, u);
            if (third) {
                thirdParty.remove(phone);
                if (r.p("show_name") != null) u.f.put("show_name", r.p("show_name"));
                if (r.p("sex") != null) u.f.put("sex", r.p("sex"));
                if (r.files.containsKey("avatar")) u.f.put("avatar_url", "/" + s.storeImage("avatars", u.id + "-" + ++u.files, r.files.get("avatar")));
            }
            signedIn(r, u);
        }
    }

    private void signedIn(Req r, LyUser u) throws Exception {
        s.grant(tokens, r, u.id);
        r.json(200, obj("success", true, "info", "", "user", userJson(u)));
    }

    private LyUser byPhone(String phone) {
        for (LyUser u : users.values()) if (u.f.get("cellphone").equals(phone)) return u;
        return null;
    }

    private static JSONArray albums(LyUser u) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> a : u.albums.entrySet()) list.put(obj("id", a.getKey(), "image_url", a.getValue()));
        return list;
    }

    private static JSONObject userJson(LyUser u) throws Exception {
        JSONObject o = obj("id", u.id, "user_albums", albums(u));
        for (Map.Entry<String, String> e : u.f.entrySet()) o.put(e.getKey(), e.getValue());
        return o;
    }
}
