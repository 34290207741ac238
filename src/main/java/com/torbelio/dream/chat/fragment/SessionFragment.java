/*
 * Lists locally stored chat sessions, opens a chat when one is tapped, and tells its host whether
 * any session is unread. refresh() reloads the list from ChatDBHelper; it runs on resume and from
 * two callbacks registered on ChatEMManager listeners in onCreate. A search header passes the
 * current session list to the search screen. refresh() does nothing until onCreateView has built
 * the adapter, so callbacks that arrive before then are dropped.
 */
package com.torbelio.dream.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsanex.arocklite.view.LYCustomToolbar;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.activity.SessionSearchActivity;
import com.torbelio.dream.chat.adapter.ChatAdapter;
import com.torbelio.dream.chat.comparator.SessionComparator;
import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.chat.listener.ChatMsgSendListener;
import com.torbelio.dream.chat.listener.DataChangedListener;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.model.ChatConst;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.model.Session;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 会话列表(TopActivity 第 0 页): 本地会话表按时间倒序; 通过 SessionCallBack 告知是否有未读
 */
public class SessionFragment extends Fragment {

    /**
     * Optional; refresh checks for null before reporting.
     */
    private SessionCallBack callBack;
    private ListView listView;
    private ChatAdapter adapter;
    /**
     * Shared with ChatAdapter and the search intent; refresh clears and refills it in place.
     */
    private ArrayList<Session> list = new ArrayList<Session>();
    private ChatDBHelper dbHelper;

    public interface SessionCallBack {
        /**
         * Receives true when at least one session has a count above zero.
         */
        void setClearMsg(boolean hasUnread);
    }

    public void setCallBack(SessionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks below are set on process-wide listeners, so they replace any callback set
        // earlier.
        dbHelper = ChatDBHelper.getInstance(getActivity());
        // 会话表每次写入后刷新(ChatDBHelper.insertSessionToDB)
        ChatEMManager.getInstance().getChatMsgSendListener().setCallBack(new ChatMsgSendListener.SendSessionCallBack() {
            @Override
            public void sendSession(Session session) {
                refresh();
            }
        });
        // 群改名: 更新会话名称; 退群: 删除该会话
        ChatEMManager.getInstance().getDataChangedListener().setSessionRefreshCallBack(new DataChangedListener.SessionRefreshCallBack() {
            @Override
            public void sendResult(boolean isChanged, Group group) {
                // The rename branch does not call refresh itself; it relies on the write callback
                // above, which the insert triggers. A rename for a group with no session is
                // ignored.
                Session session = dbHelper.getSessionByUserName(group.getChatGroupId());
                if (isChanged && session != null) {
                    session.setNickName(group.getGroupName());
                    dbHelper.insertSessionToDB(session);
                } else if (!isChanged) {
                    dbHelper.deleteSessionByUserName(group.getChatGroupId());
                    refresh();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.em_activity_group_layout, null);
        LYCustomToolbar toolbar = (LYCustomToolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("消息");
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        listView = (ListView) view.findViewById(R.id.chat_listview);
        View header = inflater.inflate(R.layout.header_session_search, null);
        header.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SessionSearchActivity.class);
                // Passed as a Serializable extra, so every Session in the list must also be
                // serializable.
                intent.putExtra("sessions", list);
                startActivity(intent);
            }
        });
        // Added before setAdapter, which older ListView versions require; the header shifts item
        // positions by one.
        listView.addHeaderView(header);
        adapter = new ChatAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the header, so the header count is subtracted: with one
                // header, position 1 is list index 0.
                Session session = list.get(position - listView.getHeaderViewsCount());
                boolean isGroup = ChatConst.CHAT_GROUP.equals(session.getChatType());
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("isGroup", isGroup);
                // Group sessions pass the stored group id and one-to-one sessions the user name;
                // chatId is always the session's user name.
                intent.putExtra("id", isGroup ? session.getgId() : session.getUserName());
                intent.putExtra("chatId", session.getUserName());
                intent.putExtra("name", session.getNickName());
                startActivity(intent);
                // Marks the session read locally right away; the write also refreshes the list
                // through the send callback.
                session.setCount(0);
                dbHelper.insertSessionToDB(session);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Before onCreateView there is no adapter and nothing to refresh.
        if (adapter == null) {
            return;
        }
        list.clear();
        list.addAll(dbHelper.getSessionListFromDB());
        Collections.sort(list, new SessionComparator());
        // Sorted before notifying, so the adapter never draws the unsorted database order.
        adapter.notifyDataSetChanged();
        boolean hasUnread = false;
        for (Session session : list) {
            // The OR accumulates, so one unread session is enough; an empty list reports false.
            hasUnread |= session.getCount() > 0;
        }
        if (callBack != null) {
            callBack.setClearMsg(hasUnread);
        }
    }
}
