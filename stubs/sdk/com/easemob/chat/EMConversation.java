// Stand-in for the Easemob chat SDK 2.x EMConversation: the messages with one peer or group, in order, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The live list, oldest first; received messages are appended on the main looper. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getMsgCount() {
        return messages.size();
    }

    /** No unread count is kept here: the app keeps its own. */
    public void resetUnreadMsgCount() {
    }

    public void addMessage(EMMessage message) {
        if (messages.contains(message)) {
            return;
        }
        messages.add(message);
    }
}
