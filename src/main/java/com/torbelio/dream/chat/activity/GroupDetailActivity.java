/*
 * Shows one chat group's profile: it reads the group id from the launching intent, fetches the
 * group from the server through ChatHttpUtil, and fills a member grid and text fields. Members are
 * de-duplicated with the creator first, and an empty UserV0 is appended as the grid's "add member"
 * tile. Server callbacks hand the loaded data to the handler, which calls initViewData; that
 * method looks up the text views and sets isCreator, so onClick and onActivityResult depend on it
 * having run. Edits go to UpdateGroupInfoActivity with a type code from "1" to "4", and their
 * results update the views in place. Leaving the group, or renaming it, returns a result to the
 * caller and tells ChatEMManager's data-changed listener.
 */
package com.torbelio.dream.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.adapter.GroupUserAdapter;
import com.torbelio.dream.chat.http.ChatHttpUtil;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.view.MyGridView;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.user.activity.FriendDataActivity;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.user.model.UserV0;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYStringUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *群资料页面
 */
public class GroupDetailActivity extends BasicParentActivity implements View.OnClickListener{

    private LYCustomToolbar toolbar;
    /**
     * Request code for the member picker (UserListActivity); an OK result makes onActivityResult
     * reload the whole group.
     */
    private static final int RERULT_CODE = 12;
    /**
     * Request code for UpdateGroupInfoActivity; its result carries the edited field's type code
     * and new value.
     */
    private static final int UPDATE_CODE = 13;
    private MyGridView gridView;
    private GroupUserAdapter adapter;
    /**
     * Backs the grid adapter, so it is filled in place rather than replaced. After a load with
     * members, its last element is the placeholder tile that the click listener treats as "add
     * member".
     */
    private ArrayList<UserV0> userV0s = new ArrayList<>();
    private LYLoadingDialog dialog;
    private Button deleteBtn, addBtn;
    private Group group;
    private TextView gNameTv, gOwnerTv, gShowName,gNotice,gDescTv;
    private LinearLayout layout_info,layout_user,layout_showName,layout_dec,layout_groupName,layout_notice;
    /**
     * Set to true only in initViewData, from the creator id; nothing sets it back to false.
     */
    private boolean isCreator;
    private String groupId;
    /**
     * Read in onBackPressed to decide whether to return the new group name to the caller.
     */
    private boolean isNameChanged;//用于判断群名称是否更改

    /**
     * what 1 means the group data is ready: the loading dialog is closed and the views are filled.
     * what 2 only redraws the grid.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dialog.dismiss();
                    initViewData();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private String TAG="GroupDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_detail);
        initToolbar();
        initView();
    }

    public void initToolbar() {

        toolbar = (LYCustomToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("群资料");
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        gridView = (MyGridView) findViewById(R.id.group_gridview);
        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        adapter = new GroupUserAdapter(this, userV0s);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the placeholder tile. Only the creator may open the member
                // picker, which gets the group id and the current member list.
                if (position == adapter.getCount() - 1) {
                    if (isCreator) {
                        Intent intent = new Intent(GroupDetailActivity.this, UserListActivity.class);
                        intent.putExtra("id", group.getGroupId());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("users",group.getUserV0s());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, RERULT_CODE);
                    }  else {
                        AlertDialog.Builder builder =new AlertDialog.Builder(GroupDetailActivity.this);
                        builder.setTitle("您不是群主,无操作权限");
                        builder.setNegativeButton("取消",null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    // Tapping your own entry opens your profile; any other member opens that
                    // friend's detail screen with their user id.
                    if (userV0s.get(position).getUserId().equals(Login.getuId())) {
                        startActivity(new Intent(GroupDetailActivity.this, MineActivity.class));
                    } else {
                        Intent intent = new Intent(GroupDetailActivity.this, FriendDataActivity.class);
                        intent.putExtra("id", userV0s.get(position).getUserId());
                        startActivity(intent);
                    }

                }
            }
        });
        loadDataFromSever();
    }

    /**
     * 从服务器加载群数据
     */
    private void loadDataFromSever() {
        // The id extra is kept in groupId for the first load. Later reloads use group.getGroupId()
        // instead.
        String id = getIntent().getStringExtra("id");
        groupId =id;
        Log.i(TAG, "id==" + id);
        getData();
    }

    private void getData() {
        Log.i(TAG, "id====="+groupId);
        // A new dialog is made on each call. If the network check fails, no request is sent and
        // layout_info stays hidden, because only initViewData makes it visible.
        dialog = new LYLoadingDialog(this);
        dialog.setTitle("加载中..");
        if (LYNetWorkUtils.checkEnable(this)) {
            dialog.show();
            ChatHttpUtil.getGroupDetailByChatId(this, groupId, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object o) {
                    // The response is cast directly to Group; null is handled as a failed load.
                    group = (Group) o;
                    if (group != null) {
                        // A group with no members adds nothing to the list, not even the
                        // placeholder tile.
                        if (group.getUserV0s().size() > 0) {
                            userV0s.addAll(dealData(group.getCreator_id(), group.getUserV0s()));//去重复数据并排序,群主放最前面
                            userV0s.add(new UserV0());//最后添加一个对象，用作添加新成员。
                            //添加到本地缓存，以便后期标记使用
                            ChatUserManager.getInstance(GroupDetailActivity.this).saveUserVOListToCache(group.getUserV0s());
                        }
                        // Sends what 1, so the dialog is dismissed and initViewData runs from the
                        // handler.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        dialog.dismiss();
                        MyToast.showShortToast(GroupDetailActivity.this, "加载数据失败,稍后再试！");
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    dialog.dismiss();
                    MyToast.showShortToast(GroupDetailActivity.this, "加载数据失败,稍后再试！");
                }
            });
        } else {
            MyToast.showShortToast(this, "网络异常,请检查网络是否连接！");
        }
    }

    /**
     * 刷新群数据
     */
    private void refresh() {
        dialog = new LYLoadingDialog(this);
        dialog.setTitle("数据更新中..");
        if (LYNetWorkUtils.checkEnable(this)) {
            dialog.show();
            // Calls getGroupDetail with the loaded group's id, unlike getData's
            // getGroupDetailByChatId, so a successful first load must have set group.
            ChatHttpUtil.getGroupDetail(GroupDetailActivity.this, group.getGroupId(), new LYOnResponseDataListener() {
                @Override
                public void responseData(Object o) {
                    // The list is cleared before the null check, so a null response leaves it
                    // empty, and the grid is told so.
                    userV0s.clear();
                    group = (Group) o;
                    if (group != null) {
                        if (group.getUserV0s().size() > 0) {
                            userV0s.addAll(dealData(group.getCreator_id(), group.getUserV0s()));//去重复数据并排序,群主放最前面
                        }
                        // Unlike getData, the placeholder tile is added even when the group has no
                        // members.
                        userV0s.add(new UserV0());
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        // Redraws the grid so the cleared list shows as empty.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        MyToast.showShortToast(GroupDetailActivity.this, "加载数据失败,稍后再试！");
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    dialog.dismiss();
                    // Only status 0 shows a message; other failure codes just close the dialog.
                    if (statusCode == 0) {
                        MyToast.showShortToast(GroupDetailActivity.this, "无法连接服务器,加载数据失败！");
                    }
                }
            });
        } else {
            MyToast.showShortToast(this, "网络异常,请检查网络是否连接！");
        }
    }

    @Override
    public void onClick(View v) {
        // Type codes sent to the edit screen are "1" for name, "2" for introduction, "3" for your
        // own group card and "4" for notice. Anyone may edit the card; the other fields are
        // creator-only and show the permission dialog otherwise.
        switch (v.getId()) {
            case R.id.layout_showName:
                //群名片
                updateGroupInfo("群名片", gShowName.getText().toString(), "3");
                break;
            case R.id.layout_groupName:
                if (isCreator) {
                    //群名称
                    updateGroupInfo("群名称", gNameTv.getText().toString(), "1");
                } else {
                    showDialog();
                }
                break;
            case R.id.layout_dec:
                //群简介
                if (isCreator) {
                    updateGroupInfo("群简介", group.getIntroduction(), "2");
                } else {
                    showDialog();
                }
                break;
            case R.id.layout_notice:
                //群公告
                if (isCreator) {
                    updateGroupInfo("群公告", group.getNotice(), "4");
                } else {
                    showDialog();
                }
                break;
            // The leave-group button is visible only to non-creators (see initViewData). The
            // request is sent only after the user confirms.
            case R.id.delte_btn:
                AlertDialog.Builder builder =new AlertDialog.Builder(this);
                builder.setTitle("是否退出群组");
                builder.setNegativeButton("取消",null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitGroup(group.getGroupId());
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * 初始化view的数据
     */
    private void initViewData() {
        // The info section becomes visible here, so it stays hidden until a load succeeds.
        layout_info.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // The views are found here rather than in initView, so they stay null until the first
        // successful load.
        gNameTv = (TextView) findViewById(R.id.group_name);
        gOwnerTv = (TextView) findViewById(R.id.group_owner);
        gDescTv = (TextView) findViewById(R.id.group_desc);
        gShowName = (TextView) findViewById(R.id.show_name);
        gNotice = (TextView) findViewById(R.id.group_notice);

        layout_dec = (LinearLayout) findViewById(R.id.layout_dec);
        layout_showName = (LinearLayout) findViewById(R.id.layout_showName);
        layout_groupName =(LinearLayout) findViewById(R.id.layout_groupName);
        layout_user = (LinearLayout) findViewById(R.id.layout_user);
        layout_notice = (LinearLayout) findViewById(R.id.layout_notice);

        layout_dec.setOnClickListener(this);
        layout_showName.setOnClickListener(this);
        layout_groupName.setOnClickListener(this);
        layout_notice.setOnClickListener(this);

        addBtn = (Button) findViewById(R.id.add_btn);
        deleteBtn = (Button) findViewById(R.id.delte_btn);
        addBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        String name = group.getGroupName();
        String dec = group.getIntroduction();
        String notice = group.getNotice();

        // A name, introduction or notice that LYStringUtil.isNULL rejects is shown as the
        // placeholder text "暂无".
        if(!LYStringUtil.isNULL(name)){
            gNameTv.setText(name);
        }else {
            gNameTv.setText("暂无");
        }

        if(!LYStringUtil.isNULL(dec)){
            gDescTv.setText(dec);
        }else {
            gDescTv.setText("暂无");
        }
        if(!LYStringUtil.isNULL(notice)){
            gNotice.setText(notice);
        }else {
            gNotice.setText("暂无");
        }

        //获取自己的群名片
        for (UserV0 vo : userV0s) {
            // Entries without a user id are skipped. The check comes before equals, so such an
            // entry, like the placeholder tile, is never compared.
            if ((vo.getUserId() != null && !vo.getUserId().equals(""))) {
                if (vo.getUserId().equals(Login.getuId())) {
                    gShowName.setText(vo.getShowName());
                }
            }
        }

        // The placeholder tile is not counted. For example, three unique members plus the tile
        // give size 4, shown as "3人".
        gOwnerTv.setText((userV0s.size()-1) + "人");

        if (group.getCreator_id().equals(Login.getuId())) {
            isCreator = true;
        }
        if (isCreator) {
            // The creator cannot leave, so the leave button is hidden for them.
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle("您不是群主,无操作权限");
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RERULT_CODE reloads everything after members were added. UPDATE_CODE applies the single
        // field that changed.
        switch (requestCode) {
            case RERULT_CODE:
                if(resultCode==RESULT_OK){
                    refresh();
                }
                break;
            case UPDATE_CODE:
                if (resultCode == RESULT_OK) {
                    // The edit screen returns the same type code it was given, plus the saved
                    // value. An empty value changes nothing.
                    String type=data.getStringExtra("type");
                    String value=data.getStringExtra("value");
                    switch (type){
                        case "1":
                            //群名称
                            if(!LYStringUtil.isNULL(value)){
                                gNameTv.setText(value);
                                group.setGroupName(value);
                                // Marks the rename so onBackPressed returns the new name. The
                                // listener is also told now, with true.
                                isNameChanged=true;
                                ChatEMManager.getInstance().getDataChangedListener().isChanged(true,group);
                            }
                            break;
                        case "2":
                            //群描述
                            if(!LYStringUtil.isNULL(value)){
                                gDescTv.setText(value);
                                group.setIntroduction(value);
                            }
                            break;
                        case "3":
                            //名片
                            if(!LYStringUtil.isNULL(value)){
                                gShowName.setText(value);
                                // The card shown here is stored on the member entry in userV0s, so
                                // the group is reloaded to pick up the new value.
                                refresh();
                            }
                            break;
                        case "4":
                            //群公告
                            if(!LYStringUtil.isNULL(value)){
                                gNotice.setText(value);
                                group.setNotice(value);
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateGroupInfo(String title, String value, String type) {
        // The edit screen gets the field title, its current value, the type code and the group id.
        // It is expected to return type and value.
        Intent intent = new Intent(this,UpdateGroupInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("type", type);
        intent.putExtra("id", group.getGroupId());
        startActivityForResult(intent, UPDATE_CODE);
    }

    /**
     * 退出群组
     */
    private void exitGroup(String chatId) {
        if (LYNetWorkUtils.checkEnable(this)) {
            ChatHttpUtil.exitGroup(this, chatId, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object o) {
                    // The response is a Boolean success flag. On success the caller gets
                    // "update"="delete" with the group name, the listener is told with false, and
                    // this screen closes.
                    if ((Boolean) o) {
                        Intent intent = new Intent();
                        intent.putExtra("update", "delete");//change 改名字  delete 删除
                        intent.putExtra("groupName", group.getGroupName());
                        setResult(RESULT_OK, intent);
                        ChatEMManager.getInstance().getDataChangedListener().isChanged(false, group);
                        LYAppManager.getAppManager().finishLastActivity();
                    } else {
                        MyToast.showShortToast(GroupDetailActivity.this, "退群失败!");
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    if (statusCode == 0) {
                        MyToast.showShortToast(GroupDetailActivity.this, "无法连接服务器,操作失败！");
                    }
                }
            });
        } else {
            MyToast.showShortToast(GroupDetailActivity.this, "网络异常,请检查网络是否连接!");
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG,"isNameChanged  ==="+isNameChanged);
        // A result is set only after a rename; otherwise the caller gets no result data. The
        // screen is closed through LYAppManager rather than the default back handling.
        if(isNameChanged){
            //返回群名称
            Intent intent = new Intent();
            intent.putExtra("update", "change");
            intent.putExtra("groupName", group.getGroupName());
            setResult(RESULT_OK, intent);
        }
        LYAppManager.getAppManager().finishLastActivity();
    }

    /**
     * 删除重复数据
     */
    private ArrayList<UserV0> getList(ArrayList<UserV0> userV0s) {
        // 使用Map封装查询的结果集合
        ArrayList<UserV0> users = new ArrayList<>();
        // Keyed by user id, so a later duplicate replaces an earlier one. The output follows
        // HashMap iteration order, not input order.
        Map<String, UserV0> map = new HashMap<String, UserV0>();
        for (UserV0 user : userV0s) {
            map.put(user.getUserId(), user);
        }

        Set<Map.Entry<String, UserV0>> entrys = map.entrySet();
        for (Map.Entry<String, UserV0> entry : entrys) {
            users.add(entry.getValue());
        }
        return users;
    }

    /**
     * 删除重复数据,群主放在第一位
     */
    private ArrayList<UserV0> dealData(String creators_id,ArrayList<UserV0> userV0s) {
        // 使用Map封装查询的结果集合
        ArrayList<UserV0> users = new ArrayList<>();
        // The same de-duplication as getList, so at most one entry can match the creator id in the
        // loop below.
        Map<String, UserV0> map = new HashMap<String, UserV0>();
        for (UserV0 user : userV0s) {
            map.put(user.getUserId(), user);
        }
        Set<Map.Entry<String, UserV0>> entrys = map.entrySet();
        for (Map.Entry<String, UserV0> entry : entrys) {
            users.add(entry.getValue());
        }
        //群主放在第一位
        ArrayList<UserV0> user=new ArrayList<>();
        // remove(i) shifts the next element into index i, and i++ then skips it. That does no harm
        // here, because only one creator entry can exist. For example, [A, B(creator), A] becomes
        // the map {A, B}; if B is found, the result is [B, A].
        for (int i = 0; i < users.size(); i++) {
            UserV0 userV0=users.get(i);
            if(userV0.getUserId().equals(creators_id)){
                user.add(userV0);
                users.remove(i);
            }
        }
        // The creator comes first, then the remaining members in map order. If no member matches
        // the creator id, the de-duplicated list is returned unchanged.
        user.addAll(users);
        return user;
    }

 }
