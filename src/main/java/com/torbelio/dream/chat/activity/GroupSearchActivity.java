/*
 * Lets the user filter a list of groups taken from the launching intent by group name, then open a
 * chat with the chosen group. onCreate builds the toolbar, then the views, then loads the data.
 * getData must run after initView because it uses noResult and adapter. Two lists are kept: groups
 * holds the full intent list and searchData holds the filtered subset the adapter shows. Both the
 * text watcher and the clear button rebuild searchData from groups.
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
import com.torbelio.dream.chat.adapter.GroupSearchAdapter;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.main.BasicParentActivity;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

import java.util.ArrayList;

public class GroupSearchActivity extends BasicParentActivity {

	private LYCustomToolbar toolbar;
    private ListView listView;
    /**
     * Full, unfiltered list from the intent; it is filled once in getData and only read after
     * that.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    /**
     * Backing list given to the adapter. It is cleared and refilled in place rather than replaced,
     * so the adapter keeps showing this same object.
     */
    private ArrayList<Group> searchData = new ArrayList<>();
    private GroupSearchAdapter adapter;
	private EditText searchEdt;
    private  ImageView clearImg;
    private TextView noResult;
    private LinearLayout layout_main;
    /**
     * Request code passed to startActivityForResult when a chat is opened from a result row.
     */
    private static final int RESULT_CODE = 12;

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
        // Touching anywhere on the main layout hides the soft keyboard; returning false lets the
        // touch carry on to the child views.
        layout_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LYSoftInputViewUtil.hideSoftInputView(GroupSearchActivity.this);
                return false;
            }
        });
        listView = (ListView)findViewById(R.id.search_listview);

        adapter = new GroupSearchAdapter(this, searchData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupSearchActivity.this, ChatActivity.class);
                // position indexes searchData, which is the list the adapter draws, so the row and
                // the group always match.
                Group group = searchData.get(position);
                intent.putExtra("id", group.getGroupId());
                intent.putExtra("isGroup", true);
                intent.putExtra("name", group.getGroupName());
                intent.putExtra("chatId",group.getChatGroupId());
                startActivityForResult(intent, RESULT_CODE);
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
                // Non-empty text keeps the groups whose name contains the text as a case-sensitive
                // substring; e.g. typing "ab" keeps "Tab club" but not "AB team".
                if(s.length() > 0){
                    clearImg.setVisibility(View.VISIBLE);
                    searchData.clear();
                    for (Group group : groups) {
                       String text = group.getGroupName();
                            if (text.contains(s)) {
                                searchData.add(group);
                            }
                        }

                }else{
                    clearImg.setVisibility(View.INVISIBLE);
                    // empty text shows every group again
                    searchData.clear();
                    searchData.addAll(groups);
                }
                // The highlight key is set and the adapter refreshed only when there are rows;
                // with zero matches the list is hidden and the no-result text is shown instead.
                if(searchData.size() > 0) {
                    noResult.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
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
                // Changing the text to empty also fires onTextChanged with length 0, which refills
                // searchData and refreshes the adapter; the lines below repeat that reset.
                searchEdt.setText("");
                searchData.clear();
                searchData.addAll(groups);
                noResult.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });

	}
	public void initToolbar(){
		toolbar = (LYCustomToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("群搜索");
		toolbar.setNavigationIcon(R.drawable.back_blue);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon closes the screen through the app manager's activity stack rather
				// than a direct finish().
				LYAppManager.getAppManager().finishLastActivity();
			}
		});

	}
	
	private void getData(){
	   // The extra comes back as a plain Serializable, so the cast is unchecked; an element of
	   // another type would fail only when it is read.
	   @SuppressWarnings("unchecked")
		ArrayList<Group> arrayList = (ArrayList<Group>)getIntent().getSerializableExtra("group");
	   Log.i("GroupSearchActivity","arrayList == "+(arrayList == null?"null":arrayList.toString()));
	   // A null or empty extra leaves both lists empty and the views as the layout defines them.
	   if(arrayList != null && arrayList.size() > 0){
		   noResult.setVisibility(View.GONE);
		   searchData.addAll(arrayList);
		   groups.addAll(arrayList);
		   adapter.notifyDataSetChanged();
	   }
	}

}
