/*
 * Process-wide holder that wires this app's listeners into the chat SDK. getInstance lazily makes
 * the single instance, and init must run with a Context before most getters return anything but
 * null. init attaches the connection and contact listeners to the SDK and builds the rest, while
 * message events and group changes are attached separately through the register methods. The
 * setters only swap stored fields and do not touch SDK registration.
 */
package com.torbelio.dream.chat.manager;

import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.torbelio.dream.chat.listener.ChatEMConnectionListener;
import com.torbelio.dream.chat.listener.ChatEMContactListener;
import com.torbelio.dream.chat.listener.ChatEMEventListener;
import com.torbelio.dream.chat.listener.ChatGroupChangeListener;
import com.torbelio.dream.chat.listener.ChatMsgSendListener;
import com.torbelio.dream.chat.listener.DataChangedListener;
import com.torbelio.dream.chat.listener.EMMsgTogListener;

public class ChatEMManager {

    private static ChatEMManager instance;
    private Context context;

    // 连接监听
    private ChatEMConnectionListener chatEMConnectionListener;
    private ChatEMContactListener chatEMContactListener;
    private ChatEMEventListener chatEMEventListener;
    private ChatGroupChangeListener chatGroupChangeListener;

    private ChatMsgSendListener chatMsgSendListener;
    private EMMsgTogListener togListener;
    private DataChangedListener dataChangedListener;

    private ChatEMManager() {

    }

    /**
     * Synchronized so two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized ChatEMManager getInstance() {
        if (instance == null) {
            instance = new ChatEMManager();
        }
        return instance;
    }

    /**
     * Each call builds fresh listeners and adds another connection listener to the SDK, so a
     * second call leaves the earlier one attached as well.
     */
    public void init(Context context) {
        this.context = context;

        EMChatManager.getInstance().getChatOptions();
        // Turns on roster use in the SDK's chat options before any listener is attached.
        EMChatManager.getInstance().getChatOptions().setUseRoster(true);

        // 连接状态监听
        chatEMConnectionListener = new ChatEMConnectionListener(context);
        EMChatManager.getInstance().addConnectionListener(chatEMConnectionListener);
        chatEMContactListener = new ChatEMContactListener(context);
        EMContactManager.getInstance().setContactListener(chatEMContactListener);
        // Only created here, not registered; pass it to registerEventListener to receive messages.
        chatEMEventListener = new ChatEMEventListener(context);

        chatMsgSendListener = new ChatMsgSendListener();
        togListener = new EMMsgTogListener();
        setTogListener(togListener);
        dataChangedListener = new DataChangedListener();
        setDataChangedListener(dataChangedListener);
        // Runs last, after every listener above is in place.
        EMChat.getInstance().setAppInited();
    }

    public void registerEventListener(EMEventListener listener) {
        // Subscribes only to new and offline message events; other event types never reach this
        // listener through this call.
        EMNotifierEvent.Event[] event = new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage};
        EMChatManager.getInstance().registerEventListener(listener, event);
    }

    public void unRegisterEventListener(EMEventListener listener) {
        // Takes no event list, unlike registerEventListener.
        EMChatManager.getInstance().unregisterEventListener(listener);
    }

    public void registerGroupListener(GroupChangeListener listener) {
        // Adds to the group manager; pair each call with unRegisterGroupListener on the same
        // object.
        EMGroupManager.getInstance().addGroupChangeListener(listener);
    }

    public void unRegisterGroupListener(GroupChangeListener listener) {
        EMGroupManager.getInstance().removeGroupChangeListener(listener);
    }

    public ChatEMConnectionListener getChatEMConnectionListener() {
        return chatEMConnectionListener;
    }

    /**
     * Storing a new listener here neither removes the one init added to the SDK nor adds this one.
     */
    public void setChatEMConnectionListener(ChatEMConnectionListener chatEMConnectionListener) {
        this.chatEMConnectionListener = chatEMConnectionListener;
    }

    public ChatEMContactListener getChatEMContactListener() {
        return chatEMContactListener;
    }

    public void setChatEMContactListener(ChatEMContactListener chatEMContactListener) {
        this.chatEMContactListener = chatEMContactListener;
    }

    public ChatEMEventListener getChatEMEventListener() {
        return chatEMEventListener;
    }

    public void setChatEMEventListener(ChatEMEventListener chatEMEventListener) {
        this.chatEMEventListener = chatEMEventListener;
    }

    /**
     * init never sets this field, so it stays null until setChatGroupChangeListener is called.
     */
    public ChatGroupChangeListener getChatGroupChangeListener() {
        return chatGroupChangeListener;
    }

    public void setChatGroupChangeListener(ChatGroupChangeListener chatGroupChangeListener) {
        this.chatGroupChangeListener = chatGroupChangeListener;
    }

    public void setChatMsgSendListener(ChatMsgSendListener chatMsgSendListener) {
        this.chatMsgSendListener = chatMsgSendListener;
    }

    public ChatMsgSendListener getChatMsgSendListener() {
        return chatMsgSendListener;
    }

    public void setTogListener(EMMsgTogListener togListener) {
        this.togListener = togListener;
    }

    public EMMsgTogListener getTogListener() {
        return togListener;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public DataChangedListener getDataChangedListener() {
        return dataChangedListener;
    }

}
