/*
 * Relays each Session given to sendSession on to an optional SendSessionCallBack; while no
 * callback is set, sessions are dropped. The callback can be swapped at any time through
 * setCallBack.
 */
package com.torbelio.dream.chat.listener;

import com.torbelio.dream.chat.model.Session;

public class ChatMsgSendListener implements MsgSendListener {

    private SendSessionCallBack callBack;

    @Override
    public void sendSession(Session session) {
        if (callBack != null) {
            callBack.sendSession(session);
        }
    }

    public interface SendSessionCallBack {
        void sendSession(Session session);
    }

    public void setCallBack(SendSessionCallBack callBack) {
        this.callBack = callBack;
    }

    public SendSessionCallBack getCallBack() {
        return callBack;
    }

}
