/*
 * Acts as the SDK event listener and keeps four callback slots, for two message consumers, a
 * main-screen flag and a service; each is set and read through plain accessors and starts out
 * null. Its Handler saves a Session to the local database through ChatUserManager when it gets a
 * message whose what is 1.
 */
package com.torbelio.dream.chat.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Session;

import java.util.List;

public class ChatEMEventListener implements EMEventListener {

    private Context context;
    private String TAG = "ChatEMEventListener";

    private MSGCallBack callBack;
    private ChatMSGCallBack chatMSGCallBack;
    private SendMsgToMainCallBack sendMsgToMainCallBack;
    private SendMsgToServiceCallBack serviceCallBack;

    /**
     * Bound to the Looper of the constructing thread, so the database save runs there rather than
     * on the posting thread; a message with a null obj is skipped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Session session = (Session) msg.obj;
                    if (session != null) {
                        Log.i(TAG, " EventNewMessage ==save== " + session.toString());
                        ChatUserManager.getInstance(context).saveOffLineMessageToDB(session);
                    }
                    break;
            }
        }
    };

    public ChatEMEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
    }

    public void setCallBack(MSGCallBack callBack) {
        this.callBack = callBack;
    }

    public ChatMSGCallBack getChatMSGCallBack() {
        return chatMSGCallBack;
    }

    public MSGCallBack getCallBack() {
        return callBack;
    }

    public void setChatMSGCallBack(ChatMSGCallBack callBack) {
        this.chatMSGCallBack = callBack;
    }

    public void setSendMsgToMainCallBack(SendMsgToMainCallBack sendMsgToMainCallBack) {
        this.sendMsgToMainCallBack = sendMsgToMainCallBack;
    }

    public SendMsgToMainCallBack getSendMsgToMainCallBack() {
        return sendMsgToMainCallBack;
    }

    public SendMsgToServiceCallBack getServiceCallBack() {
        return serviceCallBack;
    }

    /**
     * Logs each time a service callback is installed; passing null clears the slot.
     */
    public void setServiceCallBack(SendMsgToServiceCallBack serviceCallBack) {
        Log.i("serviceCallBack", " setServiceCallBack == ");
        this.serviceCallBack = serviceCallBack;
    }

    public interface ChatMSGCallBack {
        void sendNewMsg(EMMessage msg);

        void sendReadAckMsg(EMMessage msg);

        void sendOfflineMsg(List<EMMessage> list);
    }

    /**
     * Has the same three methods as ChatMSGCallBack but is a separate type, so one object fills
     * both slots only if it implements both interfaces.
     */
    public interface MSGCallBack {
        void sendNewMsg(EMMessage msg);

        void sendReadAckMsg(EMMessage msg);

        void sendOfflineMsg(List<EMMessage> list);
    }

    /**
     * Carries a single flag named isOffline and no message data.
     */
    public interface SendMsgToMainCallBack {
        void send(boolean isOffline);
    }

    public interface SendMsgToServiceCallBack {
        void sendMsg(EMMessage msg);
    }

}
