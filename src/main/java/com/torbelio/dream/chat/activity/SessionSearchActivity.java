/*
 * Searches the chat sessions passed in the launching intent by nickname or message content, and
 * opens the chosen conversation. sessions keeps the full intent list, and searchData is the
 * filtered list the adapter shows; it is sorted with SessionComparator only when first loaded.
 * Clicking a row opens ChatActivity for any session that is not an invite. It then resets the
 * unread count and saves the session through ChatDBHelper, redrawing only when the save reports
 * success.
 */
package com.torbelio.dream.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.adapter.SessionAdapter;
import com.torbelio.dream.chat.comparator.SessionComparator;
import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.main.BasicParentActivity;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;
import com.dalsanex.arocklite.utils.LYStringUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

import java.util.ArrayList;
import java.util.Collections;

public class SessionSearchActivity extends BasicParentActivity {
	private LYCustomToolbar toolbar;
    private ListView listView;
    private SessionAdapter adapter;
    /**
     * Full list in intent order; never sorted, so restored or filtered results follow this order.
     */
    private ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Displayed list shared with the adapter and refilled in place on every search.
     */
    private ArrayList<Session> searchData = new ArrayList<>();
	private EditText searchEdt;
    private  ImageView clearImg;
    private TextView noResult;
    private LinearLayout layout_main;
    /**
     * Database helper used to save a session after its unread count is cleared.
     */
    private ChatDBHelper dbHelper;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_session_search_);
		initToolbar();
		initView();
		getData();
	}
	
	private void initView(){
        layout_main = (LinearLayout)findViewById(R.id.layout_main);
        layout_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LYSoftInputViewUtil.hideSoftInputView(SessionSearchActivity.this);
                return false;
            }
        });
        listView = (ListView)findViewById(R.id.search_listview);
        // Obtained once, before the click listener is set, so it is ready before any row can be
        // tapped.
        dbHelper = ChatDBHelper.getInstance(this);
        adapter = new SessionAdapter(this, searchData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Session session = searchData.get(position);
               // Rows of type "invite" open no chat, but their count is still cleared and saved
               // below.
               if (!session.getChatType().equals("invite")) {
                   Intent intent = new Intent(SessionSearchActivity.this, ChatActivity.class);
                   // Group sessions pass gId as id and the user name as chatId; one-to-one
                   // sessions use the user name for both.
                   if (session.getChatType().equals("chatGroup")) {
                       intent.putExtra("isGroup", true);
                       intent.putExtra("id", session.getgId());
                       intent.putExtra("chatId",session.getUserName());
                   } else {
                       intent.putExtra("isGroup", false);
                       intent.putExtra("id", session.getUserName());
                       intent.putExtra("chatId", session.getUserName());
                   }
                   intent.putExtra("name", session.getNickName());
                   startActivity(intent);
               }
                // The Session object is shared by both lists, so the cleared count shows in the
                // full list too. The list is redrawn only when insertSessionToDB returns true.
                session.setCount(0);
                if (dbHelper.insertSessionToDB(session)) {
                    adapter.notifyDataSetChanged();
                }

            }
        });
        noResult = (TextView)findViewById(R.id.result_tv);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        clearImg = (ImageView) findViewById(R.id.clear_img);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0){
                    clearImg.setVisibility(View.VISIBLE);
                    searchData.clear();
                    for (Session session : sessions) {
                        String nickName = session.getNickName();
                        String content = session.getContent();

                        // Sessions for which isNULL holds on both nickname and content are skipped
                        // without a check.
                        if(LYStringUtil.isNULL(nickName) && LYStringUtil.isNULL(content)){
                           continue;

                        } else {
                            // The null checks stay because isNULL failing on one field says
                            // nothing about the other; e.g. text "hi" keeps a session whose
                            // content is "hi there" even if its nickname lacks "hi".
                            if ((nickName != null && nickName.contains(s)) || (content != null && content.contains(s))) {
                                searchData.add(session);
                            }
                        }
                    }

                }else{
                    clearImg.setVisibility(View.INVISIBLE);
                    // empty text shows every session again
                    searchData.clear();
                    // Restoring from sessions brings back intent order, not the sorted order shown
                    // on first load.
                    searchData.addAll(sessions);
                }
                if(searchData.size() > 0) {
                    noResult.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The key goes to the adapter only when rows exist; with zero matches only the
                    // visibility changes.
                    adapter.setKey(s.toString());
                    adapter.notifyDataSetChanged();
                }else{
                    noResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the text to empty also fires the watcher above, which resets
                // searchData; the steps below then repeat that reset.
                searchEdt.setText("");
                searchData.clear();
                searchData.addAll(sessions);
                noResult.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });

	}
	public void initToolbar(){
		toolbar = (LYCustomToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("消息搜索");
		toolbar.setNavigationIcon(R.drawable.back_blue);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LYAppManager.getAppManager().finishLastActivity();
			}
		});

	}

    @SuppressWarnings("unchecked")
	private void getData(){
	   ArrayList<Session> arrayList = (ArrayList<Session>)getIntent().getSerializableExtra("sessions");
	   Log.i("SessionSearchActivity","sessions =222= "+(arrayList == null?"null":arrayList.toString()));
	   if(arrayList != null && arrayList.size() > 0){
		   noResult.setVisibility(View.GONE);
		   searchData.addAll(arrayList);
		   sessions.addAll(arrayList);
		   // Only the displayed list is sorted; sessions keeps intent order for later filtering.
		   Collections.sort(searchData,new SessionComparator());
		   adapter.notifyDataSetChanged();
	   }
	}

}
