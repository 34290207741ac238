package com.torbelio.dream.chat.listener;

import com.easemob.chat.GroupChangeListener;

/**
 * 群组变化监听(由 ChatEMManager.registerGroupListener 注册)
 */
public class ChatGroupChangeListener implements GroupChangeListener {
}
