// Stand-in for the Easemob chat SDK 2.x EMChatManager: login, send and a background poll against the chat relay (relay.chat.example).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private static final String RELAY = "http://relay.chat.example/relay/";
    /**
     * Easemob's SDK keeps a live connection to its own servers and pushes messages. This stub
     * instead asks the HTTP relay for new messages every 500 ms, so a relayed message arrives only
     * on a later poll.
     */
    private static final long POLL_MS = 500;
    /** Code passed to onDisconnected when the relay no longer accepts the session's token. */
    private static final int SESSION_ENDED = -1014;
    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    /** Events that found no listener yet; handed on when one registers. */
    private final List<EMNotifierEvent> held = new ArrayList<EMNotifierEvent>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    volatile String token;
    private volatile String currentUser;
    private volatile boolean connected;

    static class RelayException extends IOException {
        final int code;

        RelayException(int code) {
            super("chat relay answered HTTP " + code);
            this.code = code;
        }
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** Logs in on a background thread; the callback runs on that thread. */
    public void login(final String username, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String t = post("login", "username", username, "password", password).getString("token");
                    synchronized (conversations) {
                        if (!username.equals(currentUser)) {
                            conversations.clear();
                        }
                    }
                    currentUser = username;
                    token = t;
                    startPoll(t);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            for (EMConnectionListener l : connectionListeners) {
                                l.onConnected();
                            }
                        }
                    });
                    callBack.onSuccess();
                } catch (RelayException e) {
                    callBack.onError(e.code, e.getMessage());
                } catch (Exception e) {
                    callBack.onError(-1, String.valueOf(e));
                }
            }
        }).start();
    }

    /** Ends the poll and tells the relay; the conversations stay until another user logs in. */
    public void logout() {
        final String t = token;
        token = null;
        connected = false;
        EMGroupManager.getInstance().clear();
        synchronized (held) {
            held.clear();
        }
        if (t != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        post("logout", "token", t);
                    } catch (Exception e) {
                        Log.w(TAG, "logout: " + e);
                    }
                }
            }).start();
        }
    }

    void reset() {
        logout();
        currentUser = null;
        connectionListeners.clear();
        synchronized (eventListeners) {
            eventListeners.clear();
        }
        synchronized (conversations) {
            conversations.clear();
        }
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Conversations are kept in memory for the life of the process: nothing to load. */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation c = conversations.get(username);
            if (c == null) {
                c = new EMConversation(username);
                conversations.put(username, c);
            }
            return c;
        }
    }

    /** Adds the message to its conversation (once) and posts it to the relay; the callback runs on a background thread. */
    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        final String t = token;
        message.direct = EMMessage.Direct.SEND;
        message.from = currentUser;
        message.status = EMMessage.Status.INPROGRESS;
        getConversation(message.getUserName()).addMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (t == null) {
                        throw new RelayException(401);
                    }
                    JSONObject r = post("send", "token", t, "to", message.getTo(),
                            "chatType", message.getChatType() == EMMessage.ChatType.Chat ? "single" : "group",
                            "msgId", message.getMsgId(), "type", message.getType().name().toLowerCase(Locale.ROOT),
                            "body", message.body == null ? "{}" : message.body.toJson().toString(),
                            "attrs", new JSONObject(message.attributes).toString());
                    message.msgTime = r.optLong("msgTime", message.msgTime);
                    message.status = EMMessage.Status.SUCCESS;
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } catch (Exception e) {
                    message.status = EMMessage.Status.FAIL;
                    if (callBack != null) {
                        callBack.onError(e instanceof RelayException ? ((RelayException) e).code : -1, String.valueOf(e));
                    }
                }
            }
        }).start();
    }

    /** Downloads a received message's files again on a background thread. */
    public void asyncFetchMessage(final EMMessage message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(message);
            }
        }).start();
    }

    /** The relay has no contacts: an invitation needs no answer. */
    public void acceptInvitation(String username) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, Arrays.asList(events));
        }
        deliverHeld();
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    void deliverHeld() {
        onMain(new Runnable() {
            @Override
            public void run() {
                List<EMNotifierEvent> events;
                synchronized (held) {
                    events = new ArrayList<EMNotifierEvent>(held);
                    held.clear();
                }
                for (EMNotifierEvent e : events) {
                    deliver(e);
                }
            }
        });
    }

    /** Main looper only. */
    private void deliver(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (eventListeners) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
                if (e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        if (targets.isEmpty() || !EMChat.getInstance().appInited) {
            synchronized (held) {
                held.add(event);
            }
            return;
        }
        for (EMEventListener l : targets) {
            l.onEvent(event);
        }
    }

    private void startPoll(final String t) {
        Thread poll = new Thread(new Runnable() {
            @Override
            public void run() {
                while (t.equals(token)) {
                    try {
                        JSONArray list = post("poll", "token", t).getJSONArray("messages");
                        connected = true;
                        if (list.length() > 0) {
                            receive(list);
                        }
                    } catch (RelayException e) {
                        connected = false;
                        if (e.code == 401 && t.equals(token)) {
                            token = null;
                            onMain(new Runnable() {
                                @Override
                                public void run() {
                                    for (EMConnectionListener l : connectionListeners) {
                                        l.onDisconnected(SESSION_ENDED);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        connected = false;
                        Log.w(TAG, "poll: " + e);
                    }
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "EMChatManager-poll");
        poll.setDaemon(true);
        poll.start();
    }

    /** Poll thread: builds the messages, fetches their files, then hands them over on the main looper. */
    private void receive(JSONArray list) throws Exception {
        final List<EMMessage> all = new ArrayList<EMMessage>();
        final List<EMMessage> offline = new ArrayList<EMMessage>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            EMMessage m = EMMessage.fromJson(o);
            fetch(m);
            if (m.getChatType() == EMMessage.ChatType.GroupChat && EMGroupManager.getInstance().getGroup(m.getTo()) == null) {
                EMGroupManager.getInstance().loadAllGroups();
            }
            all.add(m);
            if (o.optBoolean("offline")) {
                offline.add(m);
            }
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessage m : all) {
                    getConversation(m.getUserName()).addMessage(m);
                }
                if (!offline.isEmpty()) {
                    deliver(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
                }
                for (EMMessage m : all) {
                    if (!offline.contains(m)) {
                        deliver(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
                    }
                }
            }
        });
    }

    /** Downloads a received message's files into the cache dir "chat", each named after its URL's last segment. */
    private static void fetch(EMMessage m) {
        if (!(m.body instanceof FileMessageBody) || m.direct != EMMessage.Direct.RECEIVE) {
            return;
        }
        FileMessageBody b = (FileMessageBody) m.body;
        m.status = EMMessage.Status.INPROGRESS;
        try {
            b.localUrl = download(b.remoteUrl);
            if (b instanceof ImageMessageBody) {
                download(((ImageMessageBody) b).thumbnailUrl);
            } else if (b instanceof VideoMessageBody) {
                ((VideoMessageBody) b).localThumb = download(((VideoMessageBody) b).thumbnailUrl);
            }
            m.status = EMMessage.Status.SUCCESS;
        } catch (Exception e) {
            Log.w(TAG, "fetch " + m.getMsgId() + ": " + e);
            m.status = EMMessage.Status.FAIL;
        }
    }

    private static String download(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File dir = new File(EMChat.getInstance().appContext.getCacheDir(), "chat");
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        if (!file.exists()) {
            dir.mkdirs();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (c.getResponseCode() != 200) {
                    throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
                }
                File part = new File(dir, file.getName() + ".part");
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                }
                part.renameTo(file);
            } finally {
                c.disconnect();
            }
        }
        return file.getPath();
    }

    /** POSTs form fields (name, value, ...) to the relay; answers the JSON of a 200, else throws RelayException. */
    static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(RELAY + path).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (c.getResponseCode() != 200) {
                throw new RelayException(c.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                copy(in, body);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
