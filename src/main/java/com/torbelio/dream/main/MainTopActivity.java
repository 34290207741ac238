/*
 * Runs a grid-style home screen with nine entry tiles, a chat icon and a settings icon. The
 * activity itself handles every click. Eight tiles open WebActivity with a "path" extra, and the
 * ninth only shows a toast. Service start and stop, notification cancel, chat logout, Back
 * handling and the new-message dot flow match MainActivity: each chat event is posted to a Handler
 * that shows the dot, and opening chat hides it.
 */
package com.torbelio.dream.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.TopActivity;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.service.ChatService;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.mine.WebActivity;
import com.torbelio.dream.view.MyToast;

public class MainTopActivity extends BasicParentActivity implements
		OnClickListener, EMEventListener {
	/**
	 * The nine tiles; onClick maps each id to its action.
	 */
	private LinearLayout top_layout1, top_layout2, top_layout3, top_layout4,
			top_layout5, top_layout6, top_layout7, top_layout8,top_layout9;
	private ImageView redImg, chatImg, setImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_top);
		// Views are bound and listeners attached before the chat service starts.
		initView();
		startService();
	}

	private void initView() {
		top_layout1 = (LinearLayout) findViewById(R.id.top_layout1);
		top_layout2 = (LinearLayout) findViewById(R.id.top_layout2);
		top_layout3 = (LinearLayout) findViewById(R.id.top_layout3);
		top_layout4 = (LinearLayout) findViewById(R.id.top_layout4);
		top_layout5 = (LinearLayout) findViewById(R.id.top_layout5);
		top_layout6 = (LinearLayout) findViewById(R.id.top_layout6);
		top_layout7 = (LinearLayout) findViewById(R.id.top_layout7);
		top_layout8 = (LinearLayout) findViewById(R.id.top_layout8);
		top_layout9 = (LinearLayout) findViewById(R.id.top_layout9);
		chatImg = (ImageView) findViewById(R.id.chat_bt);
		setImg = (ImageView) findViewById(R.id.set_bt);

		redImg = (ImageView) findViewById(R.id.new_img);

		// All eleven clickable views share this activity as their listener, so onClick tells them
		// apart by id.
		top_layout1.setOnClickListener(this);
		top_layout2.setOnClickListener(this);
		top_layout3.setOnClickListener(this);
		top_layout4.setOnClickListener(this);
		top_layout5.setOnClickListener(this);
		top_layout6.setOnClickListener(this);
		top_layout7.setOnClickListener(this);
		top_layout8.setOnClickListener(this);
		top_layout9.setOnClickListener(this);
		chatImg.setOnClickListener(this);
		setImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Defaults to WebActivity so each tile case only adds its path. The chat and settings
		// cases replace the target class.
		intent.setClass(MainTopActivity.this, WebActivity.class);
		switch (v.getId()) {
		case R.id.chat_bt:
			intent.setClass(MainTopActivity.this, TopActivity.class);
			startActivity(intent);
			// Opening chat clears the new-message dot.
			if (redImg.getVisibility() == View.VISIBLE)
				redImg.setVisibility(View.GONE);
			break;
		case R.id.set_bt:
			intent.setClass(MainTopActivity.this, MineActivity.class);
			startActivity(intent);
			break;
		// Tiles 1 to 8 each send one fixed page address under "path".
		case R.id.top_layout1:
			intent.putExtra("path",
					"http://portal.example/project/projectstore!initProjectStoreList");
			startActivity(intent);
			break;
		case R.id.top_layout2:
			intent.putExtra("path",
					"http://portal.example/company/servicecompany!initCompanyList?firstType=1&isFavorite=false");
			startActivity(intent);
			break;
		case R.id.top_layout3:
			intent.putExtra("path",
					"http://portal.example/cerificate/cerificate!list");
			startActivity(intent);
			break;
		case R.id.top_layout4:
			intent.putExtra("path",
					"http://portal.example/company/servicecompany!initCompanyList?firstType=2&isFavorite=false");
			startActivity(intent);
			break;
		case R.id.top_layout5:
			intent.putExtra("path",
					"http://portal.example/marketing/marketing!list");
			startActivity(intent);
			break;
		case R.id.top_layout6:
			intent.putExtra("path",
					"http://portal.example/monitor/monitor!monitorList");
			startActivity(intent);
			break;
		case R.id.top_layout7:
			intent.putExtra("path",
					"http://portal.example/analysis/dataanalysis!showlist");
			startActivity(intent);
			break;
			
		case R.id.top_layout8:
			intent.putExtra("path",
					"http://portal.example/businessreport/financemanage!gotoPage?target=financeManage");
			startActivity(intent);
			break;	
			
		// This tile launches nothing. It only shows a short toast, and the prepared intent is
		// dropped.
		case R.id.top_layout9:
			MyToast.showShortToast(MainTopActivity.this, "尚未开通,敬请期待！");
			break;	
			
		default:
			break;
		}
	}

	public interface NewMsgCallBack {
		void hasNewMsg(boolean hasNewMsg);
	}

	@Override
	public void onBackPressed() {
		// Back sends the task to the background, so it does not trigger onDestroy.
		moveTaskToBack(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the chat service, removes its notification, then logs out of chat.
		stopService();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(ChatService.NOTIFICATION_CODE);
		EMChatManager.getInstance().logout();
	}

	private void startService() {
		Intent intent = new Intent(this, ChatService.class);
		startService(intent);
	}

	private void stopService() {
		Intent intent = new Intent(this, ChatService.class);
		stopService(intent);
	}

	@Override
	public void onEvent(EMNotifierEvent emNotifierEvent) {
		Log.i("EMEventListener", " ainActivity== ");
		// A message with code 1 is the only signal handleMessage reacts to.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);

	}

	/**
	 * Bound to the main thread at construction, so the dot change is made on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				redImg.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and unregistered in onStop.
		ChatEMManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatEMManager.getInstance().unRegisterEventListener(this);
	}
}
