/*
 * Fans one change notice out to two optional listeners, a session refresher and a group refresher,
 * and passes the same flag and Group to each.
 */
package com.torbelio.dream.chat.listener;

import com.torbelio.dream.chat.model.Group;

public class DataChangedListener implements ChangedListener {

    private GroupRefreshCallBack groupRefreshCallBack;
    private SessionRefreshCallBack sessionRefreshCallBack;

    @Override
    public void isChanged(boolean isChanged, Group group) {
        // The session callback always hears first; either one may be null and is then skipped, so
        // one can be set without the other.
        if (sessionRefreshCallBack != null) {
            sessionRefreshCallBack.sendResult(isChanged, group);
        }
        if (groupRefreshCallBack != null) {
            groupRefreshCallBack.sendResult(isChanged, group);
        }
    }

    /**
     * The two interfaces share a signature but are distinct types, so each slot accepts only its
     * own kind.
     */
    public interface GroupRefreshCallBack {
        void sendResult(boolean isChanged, Group group);
    }

    public interface SessionRefreshCallBack {
        void sendResult(boolean isChanged, Group group);
    }

    public void setGroupRefreshCallBack(GroupRefreshCallBack groupRefreshCallBack) {
        this.groupRefreshCallBack = groupRefreshCallBack;
    }

    public SessionRefreshCallBack getSessionRefreshCallBack() {
        return sessionRefreshCallBack;
    }

    public void setSessionRefreshCallBack(SessionRefreshCallBack sessionRefreshCallBack) {
        this.sessionRefreshCallBack = sessionRefreshCallBack;
    }

    public GroupRefreshCallBack getGroupRefreshCallBack() {
        return groupRefreshCallBack;
    }

}
