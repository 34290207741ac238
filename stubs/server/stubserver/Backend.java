// Stub server: the app's backend (user!* and group!* POST endpoints on its three API hosts).
package stubserver;

import static stubserver.StubServer.env;
import static stubserver.StubServer.obj;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Group;
import stubserver.StubServer.User;

/**
 * Serves the app's user and group endpoints from the StubServer's in-memory users, groups, tokens
 * and codes; handle answers a request it knows and returns false for any other, so the caller can
 * pass that request on.
 */
final class Backend {
    /**
     * Paths that need a valid accessToken; the five public user paths are cased directly in
     * handle, and any other path not listed here is left to other handlers.
     */
    private static final Set<String> AUTHED = Set.of("/user/user!updatePassword", "/user/user!readUser",
            "/user/user!signOut", "/user/user!uploadPhoto", "/user/user!updateNickname", "/user/user!updateUser",
            "/user/user!getOtherUserInfo", "/chat/group!groupList", "/chat/group!getGroupDetail",
            "/chat/group!userSetGroup", "/chat/group!exitGroup", "/chat/group!deleteUser", "/chat/group!updateGroup");
    private final StubServer s;

    Backend(StubServer s) {
        this.s = s;
    }

    /**
     * Phone and password are read once before the switch because several cases share them, and pwd
     * is passed on to authed, where it is the new password for updatePassword.
     */
    boolean handle(Req r) throws Exception {
        if (!r.method.equals("POST")) return false;
        String phone = r.p("userExtendVO.phoneNumber"), pwd = r.p("userVO.password");
        switch (r.path) {
            case "/user/user!login": {
                User u = s.userByPhone(r.p("userVO.userName"));
                // An unknown phone and a wrong password give the same message.
                if (u == null || !u.pwd.equals(pwd)) return no(r, "用户名或密码错误");
                s.grant(s.tokens, r, u.id);
                return ok(r, "登录成功", obj("userVO", s.userVO(u)));
            }
            case "/user/user!sendRegisterCode":
                // Exactly eleven digits: "1380013800" (ten) or a number with spaces is rejected
                // before any code is made.
                if (phone == null || !phone.matches("\\d{11}")) return no(r, "手机号码格式不正确");
                if (s.userByPhone(phone) != null) return no(r, "手机号码已使用");
                s.newCode(phone, "register");
                return ok(r, "验证码已发送", null);
            case "/user/user!register": {
                if (phone == null || !phone.matches("\\d{11}")) return no(r, "手机号码格式不正确");
                if (s.userByPhone(phone) != null) return no(r, "手机号码已使用");
                if (pwd == null || pwd.isEmpty()) return no(r, "密码不能为空");
                // The code is checked only after phone and password pass, so a request rejected
                // earlier never reaches useCode.
                if (!s.useCode(phone, "register", r.p("telSecurityCode"))) return no(r, "验证码错误或已过期");
                return ok(r, "注册成功", obj("userVO", s.userVO(s.createUser(phone, pwd))));
            }
            case "/user/user!sendValidateCodeByRetreve":
                // The reverse of registration: a reset code is only sent to a number that already
                // has an account.
                if (s.userByPhone(phone) == null) return no(r, "该手机号尚未注册");
                s.newCode(phone, "reset");
                return ok(r, "验证码已发送", null);
            case "/user/user!noLoginUpdatePassword": {
                User u = s.userByPhone(phone);
                if (u == null) return no(r, "该手机号尚未注册");
                if (pwd == null || pwd.isEmpty()) return no(r, "密码不能为空");
                if (!s.useCode(phone, "reset", r.p("validateCode"))) return no(r, "验证码错误或已过期");
                u.pwd = pwd;
                StubServer.revoke(s.tokens, u.id);
                return ok(r, "密码修改成功", null);
            }
            default:
                // Known protected paths fall out of the switch to the token check below; anything
                // else is not ours.
                if (!AUTHED.contains(r.path)) return false;
        }
        // owner gives a negative id when the request carries no token it knows; this is the only
        // failure sent with HTTP 401 instead of 200 with success false.
        int uid = StubServer.owner(s.tokens, r);
        if (uid < 0) {
            r.json(401, env(false, "请先登录", null));
            return true;
        }
        return authed(r, s.users.get(uid), pwd);
    }

    private boolean authed(Req r, User u, String pwd) throws Exception {
        String gid = r.p("groupId");
        // groupId wins over chatGroupId; with neither, g is null, and each group case turns that
        // into its own error.
        Group g = gid != null ? s.groups.get(gid) : r.p("chatGroupId") != null ? s.groupByChatId(r.p("chatGroupId")) : null;
        switch (r.path) {
            case "/user/user!updatePassword":
                if (!u.pwd.equals(r.p("oldPassword"))) return no(r, "原密码错误");
                if (pwd == null || pwd.isEmpty()) return no(r, "新密码不能为空");
                u.pwd = pwd;
                StubServer.revoke(s.tokens, u.id);
                return ok(r, "密码修改成功", null);
            case "/user/user!readUser":
                return ok(r, "", obj("userVO", s.userVO(u)));
            case "/user/user!signOut":
                // Only the token in this request's header is dropped; other tokens of the same
                // user stay.
                s.tokens.remove(r.header("accessToken"));
                return ok(r, "退出成功", null);
            case "/user/user!uploadPhoto": {
                byte[] photo = r.files.get("userPhoto");
                if (photo == null || photo.length == 0) return no(r, "请选择头像");
                // The name joins the user id with a per-user counter raised before use, e.g. user
                // 7's third upload is "7-3", so each upload gets its own name.
                u.vo.put("userPhoto", s.storeImage("photo", u.id + "-" + ++u.photos, photo));
                return ok(r, "头像上传成功", null);
            }
            case "/user/user!updateNickname":
                return set(r, u, "nickName", r.p("nickName"), "昵称不能为空");
            case "/user/user!updateUser":
                // Unlike the nickname, a signature may be set to empty; only a missing parameter
                // is refused.
                return set(r, u, "signature", r.p("userExtendVO.signature"), null);
            case "/user/user!getOtherUserInfo": {
                String id = r.p("userVO.userId");
                // At most nine digits so parseInt cannot overflow; "10000000000" or "abc" gives
                // null and "用户不存在".
                User other = id != null && id.matches("\\d{1,9}") ? s.users.get(Integer.parseInt(id)) : null;
                return other == null ? no(r, "用户不存在") : ok(r, "", obj("userVO", s.userVO(other)));
            }
            case "/chat/group!groupList": {
                JSONArray list = new JSONArray();
                // Only groups whose member map holds this user are listed.
                for (Group each : s.groups.values()) if (each.members.containsKey(u.id)) list.put(s.groupJson(each));
                return ok(r, "", obj("groupList", list));
            }
            case "/chat/group!getGroupDetail":
                // No membership check here: any logged-in user can read any group's details.
                return g == null ? no(r, "群组不存在") : ok(r, "", obj("group", s.groupJson(g)));
            case "/chat/group!userSetGroup": {
                String name = r.p("showName");
                if (g == null || !g.members.containsKey(u.id)) return no(r, "你不在该群组中");
                if (name == null || name.isEmpty()) return no(r, "群名片不能为空");
                g.members.put(u.id, name);
                return ok(r, "修改成功", null);
            }
            case "/chat/group!exitGroup":
                if (g == null || !g.members.containsKey(u.id)) return no(r, "你不在该群组中");
                // The creator cannot leave; the group keeps its creator as a member.
                if (g.creator == u.id) return no(r, "群主不能退出群组");
                g.members.remove(u.id);
                return ok(r, "已退出群组", null);
            case "/chat/group!deleteUser": {
                String member = r.p("groupUserId");
                if (g == null) return no(r, "群组不存在");
                if (g.creator != u.id) return no(r, "只有群主可以移除成员");
                // parseId turns a non-numeric or overlong id into -1, which is then looked up like
                // any other id.
                if (member == null || !g.members.containsKey(parseId(member))) return no(r, "该用户不在群组中");
                if (parseId(member) == g.creator) return no(r, "不能移除群主");
                g.members.remove(parseId(member));
                return ok(r, "已移除", null);
            }
            // Reached only by updateGroup, since every other path in AUTHED has its own case.
            default: { // updateGroup: only the fields sent; type is ignored
                if (g == null) return no(r, "群组不存在");
                if (g.creator != u.id) return no(r, "只有群主可以修改群资料");
                String name = r.p("groupName");
                // A null field was not sent and is kept; an empty name is refused, while
                // introduction and notice may be emptied.
                if (name != null && name.isEmpty()) return no(r, "群名称不能为空");
                if (name != null) g.name = name;
                if (r.p("introduction") != null) g.intro = r.p("introduction");
                if (r.p("notice") != null) g.notice = r.p("notice");
                return ok(r, "修改成功", null);
            }
        }
    }

    /**
     * Nine digits always fit in an int; "1234567890" or "12a" gives -1.
     */
    private static int parseId(String id) {
        return id.matches("\\d{1,9}") ? Integer.parseInt(id) : -1;
    }

    /**
     * A null emptyInfo means an empty value is allowed; a missing value then gets the generic
     * "缺少参数".
     */
    private static boolean set(Req r, User u, String field, String value, String emptyInfo) throws Exception {
        if (value == null || (emptyInfo != null && value.isEmpty())) return no(r, emptyInfo != null ? emptyInfo : "缺少参数");
        u.vo.put(field, value);
        return ok(r, "修改成功", null);
    }

    /**
     * Success and failure both go out as HTTP 200; only the success flag in the envelope from env
     * tells them apart, and returning true tells handle the request was answered.
     */
    private static boolean ok(Req r, String info, JSONObject data) throws Exception {
        r.json(200, env(true, info, data));
        return true;
    }

    private static boolean no(Req r, String info) throws Exception {
        r.json(200, env(false, info, null));
        return true;
    }
}
