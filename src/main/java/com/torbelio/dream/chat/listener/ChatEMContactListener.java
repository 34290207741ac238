/*
 * Implements the SDK contact listener by logging each contact event under one tag and changing no
 * state. Username lists are written through their toString, for example [a, b], and invitations
 * log the reason text next to the name.
 */
package com.torbelio.dream.chat.listener;

import android.content.Context;
import android.util.Log;

import com.easemob.chat.EMContactListener;

import java.util.List;

/**
 * 好友变化监听; 本应用没有好友功能, 只记录日志
 */
public class ChatEMContactListener implements EMContactListener {

    private static final String TAG = "ChatEMContactListener";
    public ChatEMContactListener(Context context) {
    }

    @Override
    public void onContactAdded(List<String> usernames) {
        Log.i(TAG, "onContactAdded " + usernames);
    }

    @Override
    public void onContactDeleted(List<String> usernames) {
        Log.i(TAG, "onContactDeleted " + usernames);
    }

    @Override
    public void onContactInvited(String username, String reason) {
        Log.i(TAG, "onContactInvited " + username + " " + reason);
    }

    @Override
    public void onContactAgreed(String username) {
        Log.i(TAG, "onContactAgreed " + username);
    }

    @Override
    public void onContactRefused(String username) {
        Log.i(TAG, "onContactRefused " + username);
    }
}
