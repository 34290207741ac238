/*
 * Hosts two fragments in a pager, sessions at index 0 and groups at index 1, switched by two tab
 * layouts rather than by swiping. On creation it sets up JPush and a notification style. A static
 * flag records whether the activity is between onResume and onPause. SessionFragment reports
 * through SessionCallBack whether the chat tab's red dot should show.
 */
package com.torbelio.dream.chat.activity;

import android.app.Notification;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.fragment.GroupFragment;
import com.torbelio.dream.chat.fragment.SessionFragment;
import com.torbelio.dream.chat.view.MyViewPager;
import com.torbelio.dream.main.BasicParentActivity;

import java.util.ArrayList;

public class TopActivity extends BasicParentActivity implements View.OnClickListener, SessionFragment.SessionCallBack {
	
	
	String TAG = "TopActivity";
	private LinearLayout chatLayout, conLayout;
	private MyViewPager pager;
	private MyViewPagerAdapter adapter;
	private ImageView chatImg, conImg;
	private TextView chatTv, conTv;
	private ArrayList<Fragment>fragments = new ArrayList<>();
	private ImageView top_red1;
	/**
	 * Static so other code can read it without an instance; true only between onResume and
	 * onPause.
	 */
	public static boolean isForeground = false;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_top);
		// Push setup runs before the views are built.
		initNotification();
		initView();
	}

	private void initView(){
		chatImg = (ImageView)findViewById(R.id.top_choose1);
		conImg = (ImageView)findViewById(R.id.top_choose2);
		chatTv = (TextView) findViewById(R.id.top_chat_tv);
		conTv = (TextView) findViewById(R.id.top_con_tv);
		// Looked up before initFragment registers the callback, so setClearMsg has a view to
		// change.
		top_red1 = (ImageView)findViewById(R.id.top_red1);
		chatLayout = (LinearLayout) findViewById(R.id.top_chat_layout);
		conLayout = (LinearLayout) findViewById(R.id.top_con_layout);
		chatLayout.setOnClickListener(this);
		conLayout.setOnClickListener(this);

		pager = (MyViewPager) findViewById(R.id.top_viewpager);
		// The adapter keeps a reference to this list, so the fragments must be added before it is
		// built.
		initFragment();
		adapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragments);
		pager.setAdapter(adapter);
		pager.setScanScroll(false);
		// With only two pages, a limit of 2 keeps both fragments alive off-screen while tabs are
		// switched.
		pager.setOffscreenPageLimit(2);

	}
	
	private void initFragment(){
        SessionFragment sessionFragment = new SessionFragment();
        sessionFragment.setCallBack(this);
        GroupFragment groupFragment = new GroupFragment();
		fragments.add(sessionFragment);
		fragments.add(groupFragment);
	}

	@Override
	public void onClick(View v) {
		// Each tab sets both icons and both text colours so only one tab looks pressed, then moves
		// the pager to the matching index.
		switch (v.getId()) {
		case R.id.top_chat_layout:
			chatImg.setImageResource(R.drawable.msg_press);
			conImg.setImageResource(R.drawable.group_unpress);
			chatTv.setTextColor(getResources().getColor(R.color.tap_press));
			conTv.setTextColor(getResources().getColor(R.color.tap_unpress));
			pager.setCurrentItem(0);
			break;
		case R.id.top_con_layout:
			conImg.setImageResource(R.drawable.group_detail);
			chatImg.setImageResource(R.drawable.msg_unpress);
			conTv.setTextColor(getResources().getColor(R.color.tap_press));
			chatTv.setTextColor(getResources().getColor(R.color.tap_unpress));
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}


	}

	// pager适配器
	class MyViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list;

		public MyViewPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int pager) {
			// The position maps straight to the list index: 0 is the session fragment and 1 the
			// group fragment.
			return list.get(pager);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// JPush pause and resume are paired with the foreground flag on each lifecycle change.
		JPushInterface.onPause(getApplicationContext());
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(getApplicationContext());
		isForeground = true;
		super.onResume();
	}
	/**
	 * 初始化通知，设置通知栏
	 * */
	private void initNotification(){
		JPushInterface.init(getApplicationContext());
		//设置调试模式
		JPushInterface.setDebugMode(true);
		///设置通知栏的样式
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.arrow_right;//设置通知栏小图标
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、振动、闪光同时播放
		// The style is registered under builder id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}
	
	 ///sessionfragment的回调函数，用来控制消息红点的显示和隐藏
    @Override
	   public void setClearMsg(boolean data) {
	   	// false uses INVISIBLE, so the dot's space in the layout is kept.
	   	if(data){
	   		top_red1.setVisibility(View.VISIBLE);
	   	}else{
	   		top_red1.setVisibility(View.INVISIBLE);
	   	}
	   }
	   
}
