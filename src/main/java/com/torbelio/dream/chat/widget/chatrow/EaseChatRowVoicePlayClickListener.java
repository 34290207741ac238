/*
 * Plays voice messages through one shared instance and one MediaPlayer, and keeps the playing
 * message id and state in static fields for other code to read. doVoice always stops the current
 * playback first. Then it either returns, if the same message was tapped again, or starts the new
 * one. stopPlayVoice releases the player and redraws the last adapter given.
 */
package com.torbelio.dream.chat.widget.chatrow;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * 播放/停止语音消息(同一时间只播一条); 再点正在播放的那条则停止
 */
public class EaseChatRowVoicePlayClickListener {

    public static String playMsgId;
    public static boolean isPlaying;
    public static EaseChatRowVoicePlayClickListener currentPlayListener;
    private static EaseChatRowVoicePlayClickListener instance;
    private MediaPlayer mediaPlayer;
    private BaseAdapter adapter;

    /**
     * Lazily created singleton; the first call creates it and later calls return the same object.
     */
    public static synchronized EaseChatRowVoicePlayClickListener getInstance(Activity activity) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayClickListener();
        }
        return instance;
    }

    /**
     * unreadDot 为 null 表示自己发送的语音
     */
    public void doVoice(EMMessage message, ImageView voiceIcon, ImageView unreadDot, BaseAdapter adapter) {
        // Captured before stopping, because stopPlayVoice clears isPlaying and playMsgId.
        boolean same = isPlaying && message.getMsgId().equals(playMsgId);
        stopPlayVoice();
        if (same) {
            return;
        }
        this.adapter = adapter;
        // Only received messages not yet heard are marked as listened; the unread dot is hidden
        // when one is given.
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            if (unreadDot != null) {
                unreadDot.setVisibility(View.INVISIBLE);
            }
        }
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        String local = body.getLocalUrl();
        try {
            mediaPlayer = new MediaPlayer();
            // Uses the downloaded local file when it exists; otherwise it plays from the remote
            // URL.
            mediaPlayer.setDataSource(local != null && new File(local).exists() ? local : body.getRemoteUrl());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // prepare is synchronous, so with a remote URL it blocks the calling thread until the
            // player is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
            playMsgId = message.getMsgId();
            currentPlayListener = this;
        } catch (Exception e) {
            // Any failure resets the state, so no message appears to be playing.
            e.printStackTrace();
            stopPlayVoice();
        }
        // Redraws whether playback started or failed.
        adapter.notifyDataSetChanged();
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            // The player is released here and a new one is created for each message.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playMsgId = null;
        currentPlayListener = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
