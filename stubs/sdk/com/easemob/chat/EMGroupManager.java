// Stand-in for the Easemob chat SDK 2.x EMGroupManager: the logged-in user's groups, fetched from the chat relay.
package com.easemob.chat;

import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group-change listeners are only stored here and never called, so no group callback ever fires in
 * this stub, unlike the SDK, which calls them on group events.
 */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Fetches the groups from the relay (blocking: call it off the main thread); keeps the old list on failure. */
    public void loadAllGroups() {
        String token = EMChatManager.getInstance().token;
        if (token == null) {
            return;
        }
        try {
            JSONArray list = EMChatManager.post("groups", "token", token).getJSONArray("groups");
            Map<String, EMGroup> loaded = new LinkedHashMap<String, EMGroup>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject g = list.getJSONObject(i);
                loaded.put(g.getString("groupId"), new EMGroup(g.getString("groupId"), g.optString("groupName")));
            }
            synchronized (groups) {
                groups.clear();
                groups.putAll(loaded);
            }
        } catch (Exception e) {
            Log.w("EMGroupManager", "loadAllGroups: " + e);
        }
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) {
            return new ArrayList<EMGroup>(groups.values());
        }
    }

    public EMGroup getGroup(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    void clear() {
        synchronized (groups) {
            groups.clear();
        }
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        groupChangeListeners.remove(listener);
    }
}
