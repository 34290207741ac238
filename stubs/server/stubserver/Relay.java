// Stub server: the chat relay (host relay.chat.example) the com.easemob stand-in logs in to, sends to and polls.
package stubserver;

import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Group;
import stubserver.StubServer.User;

final class Relay {
    private final StubServer s;
    private final Map<String, Integer> sessions = new HashMap<>(); // token -> userId; online = has a session
    private final Map<Integer, List<JSONObject>> queues = new HashMap<>();

    Relay(StubServer s) {
        this.s = s;
    }

    boolean handle(Req r) throws Exception {
        if (!r.method.equals("POST") || !r.path.startsWith("/relay/")) return false;
        if (r.path.equals("/relay/login")) {
            String name = r.p("username");
            User u = name != null && name.matches("\\d{1,9}") ? s.users.get(Integer.parseInt(name)) : null;
            if (u == null || !u.chatPwd.equals(r.p("password"))) {
                r.json(401, obj("error", "invalid username or password"));
            } else {
                String token = UUID.randomUUID().toString();
                sessions.put(token, u.id);
                r.json(200, obj("token", token));
            }
            return true;
        }
        Integer uid = sessions.get(String.valueOf(r.p("token")));
        if (uid == null) {
            r.json(401, obj("error", "not logged in"));
            return true;
        }
        switch (r.path) {
            case "/relay/logout":
                sessions.remove(r.p("token"));
                r.json(200, new JSONObject());
                return true;
            case "/relay/send": {
                String body = r.p("body"), attrs = r.p("attrs");
                long time = queue(uid, r.p("to"), r.p("chatType"), r.p("type"), r.p("msgId"),
                        new JSONObject(body == null ? "{}" : body), new JSONObject(attrs == null ? "{}" : attrs));
                r.json(time < 0 ? 404 : 200, time < 0 ? obj("error", "no such peer or group") : obj("msgTime", time));
                return true;
            }
            case "/relay/poll": {
                List<JSONObject> q = queues.remove(uid);
                r.json(200, obj("messages", new JSONArray(q == null ? new ArrayList<>() : q)));
                return true;
            }
            case "/relay/groups": {
                JSONArray list = new JSONArray();
                for (Group g : s.groups.values()) {
                    if (!g.members.containsKey(uid)) continue;
                    list.put(obj("groupId", g.chatId, "groupName", g.name));
                }
                r.json(200, obj("groups", list));
                return true;
            }
            default:
                return false;
        }
    }

    /** Queues a message from user from for the peer or the other group members; answers its time, or -1 if to is unknown. */
    long queue(int from, String to, String chatType, String type, String msgId, JSONObject body, JSONObject attrs)
            throws JSONException {
        List<Integer> peers = new ArrayList<>();
        if (!s.users.containsKey(from)) return -1;
        if ("group".equals(chatType)) {
            Group g = to == null ? null : s.groupByChatId(to);
            if (g == null || !g.members.containsKey(from)) return -1;
            for (int m : g.members.keySet()) if (m != from) peers.add(m);
        } else {
            if (to == null || !to.matches("\\d{1,9}") || !s.users.containsKey(Integer.parseInt(to))) return -1;
            peers.add(Integer.parseInt(to));
        }
        long time = System.currentTimeMillis();
        String id = msgId == null ? UUID.randomUUID().toString() : msgId, kind = "group".equals(chatType) ? "group" : "single";
        for (int m : peers) {
            queues.computeIfAbsent(m, k -> new ArrayList<>()).add(obj("msgId", id, "from", String.valueOf(from),
                    "to", to, "chatType", kind, "type", type, "body", body, "attrs", attrs, "msgTime", time,
                    "offline", !sessions.containsValue(m)));
        }
        return time;
    }
}
