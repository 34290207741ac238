// Stand-in for the Easemob chat SDK 2.x EMChatOptions (plain settings holder).
package com.easemob.chat;

public class EMChatOptions {
    private boolean useRoster;

    public void setUseRoster(boolean useRoster) {
        this.useRoster = useRoster;
    }
}
