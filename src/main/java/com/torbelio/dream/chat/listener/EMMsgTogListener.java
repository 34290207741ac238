/*
 * Adapts MsgTopListener to MainActivity.NewMsgCallBack by passing the new-message flag straight
 * through; setNewMsgCallBack must run before any flag arrives.
 */
package com.torbelio.dream.chat.listener;

import com.torbelio.dream.main.MainActivity;

public class EMMsgTogListener implements MsgTopListener {

    private MainActivity.NewMsgCallBack newMsgCallBack;

    @Override
    public void isHasNewMsg(boolean isHasNewMsg) {
        newMsgCallBack.hasNewMsg(isHasNewMsg);
    }

    public void setNewMsgCallBack(MainActivity.NewMsgCallBack newMsgCallBack) {
        this.newMsgCallBack = newMsgCallBack;
    }

}
