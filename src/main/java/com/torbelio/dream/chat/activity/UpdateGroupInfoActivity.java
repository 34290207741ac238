/*
 * Edits one text field of a group, chosen by the "type" extra: name, introduction, the user's
 * nickname in the group, or notice. onCreate reads the value, title, id and type extras before
 * building the toolbar and views, since both use them. The toolbar's save item calls update, which
 * checks the input and passes it to one of four request methods. Each request goes through
 * ChatHttpUtil, and on a true response back returns the type and new value with RESULT_OK and
 * closes.
 */
package com.torbelio.dream.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.http.ChatHttpUtil;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYStringUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

public class UpdateGroupInfoActivity extends BasicParentActivity {

	private LYCustomToolbar toolbar; // 工具条
	/**
	 * All four are intent extras read once in onCreate. title serves as both the toolbar title and
	 * the label, and value is the starting text.
	 */
	private String value,id,title,type;
	private TextView textView;
	private EditText editText;
	public void initToolbar(final String title) {
		toolbar = (LYCustomToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		toolbar.setNavigationIcon(R.drawable.back_blue);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LYAppManager.getAppManager().finishLastActivity();	
			}
		});
		toolbar.setMenuItemText("保存");
		toolbar.setOnMenuItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update();
			}
		});
		toolbar.setMenuItemTextColor(getResources().getColor(R.color.white));

	}

	private void intiView(){
		textView = (TextView)findViewById(R.id.group_tv);
		editText = (EditText)findViewById(R.id.edit_value);

		textView.setText(title);

		// The edit field is pre-filled only when isNULL is false for the passed value.
		if(!LYStringUtil.isNULL(value)){
			editText.setText(value);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_update_group_info);
		value = getIntent().getStringExtra("value");
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		initToolbar(title);
		intiView();

	}
	
	private void updateNickName(final String groupId ,final String value){

		boolean is8 ;///昵称长度是否在8个字以内
		// length() counts UTF-16 chars, so "abcdefgh" passes but a 9-char name gets a toast and no
		// request is sent.
		if(value.length()>0 && value.length()<=8){
			is8 = true;
		}else {
			is8 = false;
		}
		if(!is8) {
			MyToast.showShortToast(this, "输入内容限于1-8个字符");
		}else{


		ChatHttpUtil.updateUserNameInGroup(this,groupId,value,new LYOnResponseDataListener() {

			@Override
			public void responseData(Object data) {
				// The response is unboxed as a Boolean; true returns the new value to the caller,
				// false keeps the screen open with a toast.
				boolean result=(boolean) data;
				if(result){
					back(type,value);
				}else{
					MyToast.showShortToast(UpdateGroupInfoActivity.this, "修改失败!");
				}
			}

			@Override
			public void onFailure(int code) {
				// Only code 0 shows a toast; any other failure code leaves the screen open with no
				// message.
				if(code == 0){
					MyToast.showShortToast(UpdateGroupInfoActivity.this,"无法连接服务器,操作失败！");
				}
			}
		});
		}
	}


	
	private void updateGroupName(final String id,final String value){
		 // Only id and name are set, so the request carries just the changed field besides the id.
		 Group group = new Group();
		group.setGroupName(value);
		group.setGroupId(id);
		ChatHttpUtil.updateGroup(this,group,new LYOnResponseDataListener() {

			@Override
			public void responseData(Object data) {
				boolean result=(boolean) data;
				if(result){
					back(type,value);
				}else{
					MyToast.showShortToast(UpdateGroupInfoActivity.this, "修改失败!");
				}
			}

			@Override
			public void onFailure(int code) {
				if(code == 0){
					MyToast.showShortToast(UpdateGroupInfoActivity.this,"无法连接服务器,操作失败！");
				}
			}
		});
	}
	
	private void updateGroupNotice(final String id,final String value){
		Group group = new Group();
		group.setGroupId(id);
		// Same request as the name update, with the notice as the only field set besides the id.
		group.setNotice(value);
		ChatHttpUtil.updateGroup(this,group,new LYOnResponseDataListener() {

			@Override
			public void responseData(Object data) {
				boolean result=(boolean) data;
				if(result){
					back(type,value);
				}else{
					MyToast.showShortToast(UpdateGroupInfoActivity.this, "修改失败!");
				}
			}

			@Override
			public void onFailure(int code) {
				if(code == 0){
					MyToast.showShortToast(UpdateGroupInfoActivity.this,"无法连接服务器,操作失败！");
				}
			}
		});
	}
	
	private void updateGroupIntroduction(final String id,final String value){
		Group group = new Group();
		group.setGroupId(id);
		// Same request again, with the introduction as the only field set besides the id.
		group.setIntroduction(value);
		ChatHttpUtil.updateGroup(this,group,new LYOnResponseDataListener() {

			@Override
			public void responseData(Object data) {
				boolean result=(boolean) data;
				if(result){
					back(type,value);
				}else{
					MyToast.showShortToast(UpdateGroupInfoActivity.this, "修改失败!");
				}
			}

			@Override
			public void onFailure(int code) {
				if(code == 0){
					MyToast.showShortToast(UpdateGroupInfoActivity.this,"无法连接服务器,操作失败！");
				}
			}
		});
	}
	private void update(){
		// This local holds the edited text and shadows the field that holds the original extra.
		String value = editText.getText().toString();
		// Empty input is refused with a prompt built from title; whitespace-only input still
		// passes.
		if(value.equals("")){
			MyToast.showShortToast(this, "请输入"+title);
		}else{
			switch (type) {   ///1，2，3，4 分别对应：群名称；介绍；昵称；群公告
			case "1":
				updateGroupName(id, value);
				break;
			case "2":
				updateGroupIntroduction(id, value);
				break;
			case "3":
				// For nicknames, the id extra is passed as the group id.
				updateNickName(id, value);
				break;
			case "4":
				updateGroupNotice(id, value);
				break;

			// Any other type sends nothing and leaves the screen open.
			default:
				break;
			}
		}
	}
	private void back(String type,String value){
		Intent intent = new Intent();
		// Returning the type tells the caller which field the value belongs to.
		intent.putExtra("type", type);	
		intent.putExtra("value", value);
		setResult(RESULT_OK, intent);	
		LYAppManager.getAppManager().finishLastActivity();		
	}
}
