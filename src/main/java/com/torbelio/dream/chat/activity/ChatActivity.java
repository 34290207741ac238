package com.torbelio.dream.chat.activity;

import android.os.Bundle;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.fragment.ChatFragment;
import com.torbelio.dream.main.BasicParentActivity;

public class ChatActivity extends BasicParentActivity {

    private String uId, showName, toChatUsername;
    private ChatFragment chatFragment;
    private boolean isGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);

        //get user or group id
        uId = getIntent().getStringExtra("id");
        //chat type, group chat or single chat
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        //show name
        showName = getIntent().getStringExtra("name");
        // This may be null when the starter omits "chatId"; it is passed on unchanged.
        toChatUsername = getIntent().getStringExtra("chatId");

        chatFragment = new ChatFragment();
        //pass parameters to chat fragment, chatType 2 = group, 1 = single
        Bundle bundle = new Bundle();
        if (isGroup) {
            bundle.putInt("chatType", 2);
        } else {
            bundle.putInt("chatType", 1);
        }
        // The fragment's "userId" gets the chat id, while its "id" gets the user or group id from
        // the "id" extra; the two keys must not be swapped.
        bundle.putString("userId", toChatUsername);
        bundle.putString("id", uId);
        bundle.putString("userName", showName);

        chatFragment.setArguments(bundle);
        // a screen recreated (e.g. on rotation) gets its chat fragment back from the saved state
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }
    }

}
