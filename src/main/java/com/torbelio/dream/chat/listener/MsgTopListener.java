/*
 * Single-method contract that hands a yes-or-no new-message flag to its implementer.
 */
package com.torbelio.dream.chat.listener;

public interface MsgTopListener {
    void isHasNewMsg(boolean isHasNewMsg);
}
