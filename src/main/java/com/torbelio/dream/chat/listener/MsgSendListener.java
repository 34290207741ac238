/*
 * Single-method contract for passing a Session to whoever implements sendSession.
 */
package com.torbelio.dream.chat.listener;

import com.torbelio.dream.chat.model.Session;

public interface MsgSendListener {
    void sendSession(Session session);
}
