// Stand-in for the Easemob chat SDK 2.x internal session class com.easemob.chat.core.p: a() logged in, b() connected to the relay.
package com.easemob.chat.core;

import com.easemob.chat.EMChatManager;

public class p {
    private static final p instance = new p();

    public static p e() {
        return instance;
    }

    public boolean a() {
        return EMChatManager.getInstance().isLoggedIn();
    }

    public boolean b() {
        return EMChatManager.getInstance().isConnected();
    }
}
