/*
 * Shows one conversation from the chat SDK, sends text messages and resends failed ones, and keeps
 * the local session table in step. Every change to the message list ends in refresh(), which
 * reloads all messages of the conversation into the list the adapter draws from. SDK callbacks
 * reach refresh() through a main-looper Handler. While resumed, the fragment registers as an event
 * listener and records in shared preferences which conversation is open; onPause undoes both.
 * onCreateView reads chatType, userId, id and userName from the arguments, which must be set.
 */
package com.torbelio.dream.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalsanex.arocklite.view.LYCustomToolbar;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.GroupDetailActivity;
import com.torbelio.dream.chat.adapter.ChatMsgAdapter;
import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.chat.util.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 聊天页(ChatActivity 内): 显示会话消息, 发送文字, 重发失败消息; 群聊可进入群资料
 */
public class ChatFragment extends Fragment implements EMEventListener {

    /**
     * Posted by the send callback so the reload runs on the main thread.
     */
    private static final int REFRESH = 1;
    /**
     * Request code for the group-detail screen, matched in onActivityResult.
     */
    private static final int DETAIL_CODE = 16;
    private int chatType;//1 单聊 2 群聊
    /**
     * chatId is the SDK conversation id and the message receiver. id is stored as the session's
     * group id for group chats. userName is the title and is saved as the session nickname.
     */
    private String chatId, id, userName;
    private LYCustomToolbar toolbar;
    private ListView listView;
    private EditText msgEdt;
    private ChatMsgAdapter adapter;
    /**
     * Shared with ChatMsgAdapter; refresh clears and refills this same instance, so the adapter
     * sees the new contents without being replaced.
     */
    private ArrayList<EMMessage> messages = new ArrayList<EMMessage>();

    /**
     * Bound to the main looper, so list and view updates run on the UI thread whatever thread
     * posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    refresh();
                    break;
                // The adapter posts a message id as obj; the first message in the current list
                // with that id is sent again as the same EMMessage object. If no id matches,
                // nothing happens.
                case ChatMsgAdapter.RESEND_CODE:
                    for (EMMessage message : messages) {
                        if (message.getMsgId().equals(msg.obj)) {
                            send(message);
                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Success and error both just post a reload, so the list redraws once the send ends either
     * way; progress is ignored.
     */
    private EMCallBack sendCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            handler.sendEmptyMessage(REFRESH);
        }

        @Override
        public void onError(int code, String error) {
            handler.sendEmptyMessage(REFRESH);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.em_fragment_chat, null);
        Bundle args = getArguments();
        // getInt returns 0 when chatType is missing, and that is treated like a one-to-one chat,
        // since only 2 turns on group behaviour.
        chatType = args.getInt("chatType");
        chatId = args.getString("userId");
        id = args.getString("id");
        userName = args.getString("userName");

        toolbar = (LYCustomToolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(userName);
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Only group chats get the menu item; for other chats the toolbar's lazy item is never
        // created.
        if (chatType == 2) {
            toolbar.setMenuItemText("群资料");
            toolbar.setMenuItemTextColor(getResources().getColor(R.color.white));
            toolbar.setOnMenuItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 群资料页按聊天群 id 加载
                    Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                    intent.putExtra("id", chatId);
                    startActivityForResult(intent, DETAIL_CODE);
                }
            });
        }
        listView = (ListView) view.findViewById(R.id.chat_listview);
        adapter = new ChatMsgAdapter(getActivity(), messages, handler);
        listView.setAdapter(adapter);
        msgEdt = (EditText) view.findViewById(R.id.msg_edt);
        view.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = msgEdt.getText().toString();
                // Whitespace-only input is ignored, but non-blank text is sent untrimmed.
                if (text.trim().length() > 0) {
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.addBody(new TextMessageBody(text));
                    // The conversation id is the receiver; one-to-one messages keep the chat type
                    // they were created with.
                    message.setReceipt(chatId);
                    if (chatType == 2) {
                        message.setChatType(EMMessage.ChatType.GroupChat);
                    }
                    msgEdt.setText("");
                    send(message);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ChatService 据此不为当前会话发通知、不计未读
        SharePreferenceUtil.putChatToUserName(getActivity(), chatId);
        SharePreferenceUtil.setChat(getActivity(), true);
        // Registered here and unregistered in onPause, so new-message events are handled only
        // while the page is in the foreground.
        ChatEMManager.getInstance().registerEventListener(this);
        // refresh also resets the SDK unread count for this conversation.
        refresh();
        // 会话已读: 清零会话表中的未读数, 如会话列表点开时
        ChatDBHelper dbHelper = ChatDBHelper.getInstance(getActivity());
        Session session = dbHelper.getSessionByUserName(chatId);
        // A conversation that has no stored session yet is left alone.
        if (session != null) {
            session.setCount(0);
            dbHelper.insertSessionToDB(session);
        }
    }

    @Override
    public void onPause() {
        // Undoes the onResume markers so this conversation is no longer treated as open.
        SharePreferenceUtil.putChatToUserName(getActivity(), "");
        SharePreferenceUtil.setChat(getActivity(), false);
        ChatEMManager.getInstance().unRegisterEventListener(this);
        // Any playing voice message stops when the page leaves the foreground.
        adapter.stopPlayVoice();
        super.onPause();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
            EMMessage message = (EMMessage) event.getData();
            // Messages for other conversations are ignored here.
            if (chatId.equals(message.getUserName())) {
                // The session is saved with a count of 0 because the user is looking at this
                // conversation.
                saveSession(message);
                refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result that carries data; a cancelled detail screen changes nothing.
        if (requestCode == DETAIL_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Any other OK result is treated as a rename: it updates the title and the name that
            // saveSession later writes.
            if ("delete".equals(data.getStringExtra("update"))) {
                //已退群
                getActivity().finish();
            } else {
                userName = data.getStringExtra("groupName");
                toolbar.setTitle(userName);
            }
        }
    }

    private void send(EMMessage message) {
        // The list is reloaded right away below, and again from sendCallBack once the SDK reports
        // success or error.
        EMChatManager.getInstance().sendMessage(message, sendCallBack);
        saveSession(message);
        refresh();
    }

    private void refresh() {
        // Rebuilds the whole list from the conversation's messages each time, so repeated calls
        // are harmless.
        EMConversation conversation = EMChatManager.getInstance().getConversation(chatId);
        // Keeps the SDK unread count at zero while the chat is on screen.
        conversation.resetUnreadMsgCount();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // Scrolls to the last message.
        listView.setSelection(messages.size() - 1);
    }

    /**
     * 当前会话的最新消息存入会话表, 未读数为 0
     */
    private void saveSession(EMMessage message) {
        ChatDBHelper dbHelper = ChatDBHelper.getInstance(getActivity());
        Session session = Session.msgToSession(message);
        // An existing row for this conversation supplies the values the message does not carry.
        Session old = dbHelper.getSessionByUserName(session.getUserName());
        // A non-null title always wins; the stored nickname is kept only when the title is null
        // and a row exists. For example, a null title with stored "A" gives "A", and title "B"
        // gives "B".
        session.setNickName(userName != null || old == null ? userName : old.getNickName());
        // The avatar always comes from the stored row, or is null for a new conversation.
        session.setAvatar(old != null ? old.getAvatar() : null);
        // The group id is stored only for group chats; otherwise it is cleared to null.
        session.setgId(chatType == 2 ? id : null);
        session.setCount(0);
        dbHelper.insertSessionToDB(session);
    }
}
