/*
 * Shows a group's members, minus the logged-in user, with a search box that narrows them by
 * display name. onCreate sets up the toolbar and views and then calls getData, which fetches the
 * group by the intent's "id" extra. The response fills both userV0s, the list the adapter draws,
 * and allData, the full copy the filter reads, then posts message 1 so the handler switches
 * between the empty-result text and the list. The adapter is given the same handler; a message 2
 * carrying a member id opens a removal prompt, and confirming it calls deleteUser, which on
 * success returns RESULT_OK and closes the screen.
 */
package com.torbelio.dream.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.adapter.UserAdapter;
import com.torbelio.dream.chat.http.ChatHttpUtil;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.user.model.UserV0;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

import java.util.ArrayList;

public class UserListActivity extends BasicParentActivity {


    private ListView listView;
    private UserAdapter adapter;
    private EditText searchEdt;
    private ImageView clearImg;
    /**
     * The same instance is handed to the adapter, so it is always cleared and refilled in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<UserV0> userV0s = new ArrayList<UserV0>();
    /**
     * Every loaded member except the current user; the search filter copies from it into userV0s
     * and never changes it.
     */
    private ArrayList<UserV0> allData = new ArrayList<UserV0>();
    private TextView result_tv;
    /**
     * Set when the group detail arrives; showDialog reads its group id for the delete request.
     */
    private Group group;
    private LYCustomToolbar toolbar;
    private LYLoadingDialog dialog;
    private LinearLayout layout_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_user_list);
        initToolbar();
        initView();

        getData();
    }

    private void initView() {
        result_tv = (TextView) findViewById(R.id.result_tv);
        layout_main = (LinearLayout) findViewById(R.id.layout_main);

        // Returning false leaves the touch unconsumed, so the layout's children still receive it
        // after the keyboard is hidden.
        layout_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LYSoftInputViewUtil.hideSoftInputView(UserListActivity.this);
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.search_listview);
        // The adapter gets the handler as well as the shared list, which is how a message 2 can
        // reach this activity.
        adapter = new UserAdapter(UserListActivity.this, userV0s, handler, true);
        listView.setAdapter(adapter);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        clearImg = (ImageView) findViewById(R.id.clear_img);

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Matching is a case-sensitive substring test on the show name: typing "an" keeps
                // "Dan" and "Jana" but not "ANN". The key is also passed to the adapter.
                if (charSequence.length() > 0) {
                    userV0s.clear();
                    adapter.setKey(charSequence.toString());
                    clearImg.setVisibility(View.VISIBLE);
                    for (UserV0 userV0 : allData) {
                        if (userV0.getShowName().contains(charSequence))
                            userV0s.add(userV0);
                    }
                } else {
                    clearImg.setVisibility(View.INVISIBLE);
                    // empty text shows every member again
                    userV0s.clear();
                    userV0s.addAll(allData);
                    adapter.setKey("");
                }
                // Both branches change userV0s, so the list is told to redraw either way.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length 0, which restores the full
                // list and hides this button.
                searchEdt.setText("");
            }
        });


    }


    public void initToolbar() {

        // 初始化Toolbar
        toolbar = (LYCustomToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("群组成员");
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYAppManager.getAppManager().finishLastActivity();
            }
        });
    }

    private void getData() {
        // The loading dialog is built here, before the request that shows and dismisses it.
        dialog = new LYLoadingDialog(this);
        dialog.setTitle("加载中...");

        ArrayList<UserV0> arrayList = (ArrayList<UserV0>) getIntent().getSerializableExtra("users");
        Log.i("UserListActivity", "arrayList == " + (arrayList == null ? "null" : arrayList.toString()));
        String id = getIntent().getStringExtra("id");
        // Without a network connection only a toast appears; no request is made and both lists
        // stay empty.
        if (LYNetWorkUtils.checkEnable(this)) {
            dialog.show();
            ChatHttpUtil.getGroupDetail(this, id, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object response) {
                    dialog.dismiss();
                    // A null group sends no message, so the list and result text keep whatever
                    // visibility the layout gave them.
                    group = (Group) response;
                    if (group != null) {
                        if (group.getUserV0s().size() > 0) {
                            for (UserV0 userV0 : group.getUserV0s()) {
                                // The current user is left out by comparing ids; each other member
                                // is added to both lists as the same object.
                                if (!userV0.getUserId().equals(Login.getuId())) {
                                    userV0s.add(userV0);
                                    allData.add(userV0);
                                }

                            }
                        }
                        // Sent even when no members remain, so case 1 can show the empty-result
                        // text.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }


                }

                @Override
                public void onFailure(int statusCode) {
                    dialog.dismiss();
                    // Only status 0 gets a message; any other failure code just closes the loading
                    // dialog.
                    if (statusCode == 0)
                        MyToast.showShortToast(UserListActivity.this, "无法连接服务器,加载数据失败！");


                }
            });
        } else {
            MyToast.showShortToast(UserListActivity.this, "网络异常,请检查网络是否连接！");
        }


    }

    private void deleteUser(String gId, String id) {
        ChatHttpUtil.deleteUserFromGroup(this, gId, id, new LYOnResponseDataListener() {
            @Override
            public void responseData(Object response) {
                // The response is cast to Boolean; true returns RESULT_OK with an empty intent to
                // the caller and closes this screen, false keeps it open with a toast.
                boolean bool = (Boolean) response;
                if (bool) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    LYAppManager.getAppManager().finishLastActivity();
                } else {
                    MyToast.showShortToast(UserListActivity.this, "删除失败！");
                }

            }

            @Override
            public void onFailure(int statusCode) {

                if (statusCode == 0)
                    MyToast.showShortToast(UserListActivity.this, "无法连接服务器,操作失败！");

            }
        });
    }


    private void showDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserListActivity.this);
        builder.setTitle("是否要将此成员从本群中移除?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The group id comes from the group loaded in getData, and id is the member chosen
                // in the message that opened this prompt.
                deleteUser(group.getGroupId(), id);

            }
        });
        builder.create().show();

    }

    /**
     * Created while the activity is constructed, so it runs messages on the main thread, where
     * views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Case 1: with no members the result text replaces the list; otherwise the
                    // list is shown and redrawn.
                    if (userV0s.size() <= 0) {
                        result_tv.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        result_tv.setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Case 2 expects msg.obj to hold the member's id as a String.
                    String id = (String) msg.obj;
                    showDialog(id);
                    break;
            }
        }
    };
}
