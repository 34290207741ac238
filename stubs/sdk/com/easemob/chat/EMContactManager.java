// Stand-in for the Easemob chat SDK 2.x EMContactManager (keeps the contact listener; the relay has no contacts).
package com.easemob.chat;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }
}
