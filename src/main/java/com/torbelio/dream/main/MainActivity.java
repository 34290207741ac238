/*
 * Runs the home screen, which has a two-page swipe view of entry tiles, a chat button, a settings
 * button and a new-message dot. initview inflates both pages into lists and wires every tile and
 * button to one shared click listener. That listener opens the chat screen, the settings screen or
 * a WebActivity given a "path" extra. Creating the activity starts ChatService, and destroying it
 * stops the service, cancels its notification and logs out of chat. Each chat event this activity
 * receives goes through a Handler that shows the dot, and opening chat hides it again.
 */
package com.torbelio.dream.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.TopActivity;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.service.ChatService;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.mine.WebActivity;
import com.torbelio.dream.view.TopViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasicParentActivity implements EMEventListener{

    //RelativeLayout entries on the ViewPager pages
	private RelativeLayout f_rl,d_rl,l_rl,h_rl,m_rl,s_rl,mo_rl,p_rl;
	/**
	 * Custom pager; it gets the page views from myAdapter, which wraps lists.
	 */
	private TopViewPager viewPager;
	private Myadapter myAdapter;
	/**
	 * Index of the page shown before the latest selection; it starts at 0, the first page.
	 */
	private int currentItem;
	private ImageView roll;
	private ImageView roll2;
	private ImageView redImg;
	private Button chatbtn,setbtn; 
	/**
	 * Holds the two inflated pages in display order. initview reads index 0 and index 1 by
	 * position, so the order of the two adds matters.
	 */
	private List<View> lists = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// Must run before the adapter is built, because it fills lists, which the adapter wraps.
		initview();
		myAdapter = new Myadapter(lists);
		viewPager = (TopViewPager)findViewById(R.id.viewpager);

		viewPager.setAdapter(myAdapter);
		// Only selection changes matter here, so the scroll callbacks are left empty.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// currentItem still holds the previous page here. With only two pages, the
				// previous index alone decides the indicator. For example, swiping from page 0 to
				// page 1 finds currentItem 0, so roll gets lun and roll2 gets lun2, then
				// currentItem becomes 1.
				if (currentItem==0) {

					roll.setImageResource(R.mipmap.lun);
					roll2.setImageResource(R.mipmap.lun2);
				}else if(currentItem==1){
					roll.setImageResource(R.mipmap.lun2);
					roll2.setImageResource(R.mipmap.lun);
				}
				// Updated after the images, so the next selection compares against this page.
				currentItem=index;
			
			}
		});
		// Started once per activity creation and stopped in onDestroy.
		startService();
	}
	
	private void initview() {
		// Inflated with no parent, so these views join the pager only when the adapter adds them.
		lists.add(getLayoutInflater().inflate(R.layout.viewpager_main, null));
		lists.add(getLayoutInflater().inflate(R.layout.viewpager_main2, null));

		// The tiles live inside the page views, not the activity layout, so they must be looked up
		// through the inflated pages.
		f_rl =(RelativeLayout)lists.get(0).findViewById(R.id.Financing);
		d_rl =(RelativeLayout)lists.get(0).findViewById(R.id.Decoration);
		l_rl =(RelativeLayout)lists.get(0).findViewById(R.id.License);
		h_rl =(RelativeLayout)lists.get(0).findViewById(R.id.Hardware);
		p_rl =(RelativeLayout)lists.get(0).findViewById(R.id.Program);
		m_rl =(RelativeLayout)lists.get(0).findViewById(R.id.Management);

		s_rl =(RelativeLayout)lists.get(1).findViewById(R.id.Spread);
		mo_rl =(RelativeLayout)lists.get(1).findViewById(R.id.Monitor);

		// These views belong to the activity's own layout, so they are found directly.
		roll =(ImageView)findViewById(R.id.roll);
		roll2 =(ImageView)findViewById(R.id.roll2);

		chatbtn=(Button)findViewById(R.id.chat_bt);
		setbtn=(Button)findViewById(R.id.set_bt);

		redImg = (ImageView)findViewById(R.id.new_img);

		//set OnClickListener
		f_rl.setOnClickListener(onClickListener);
		d_rl.setOnClickListener(onClickListener);
		l_rl.setOnClickListener(onClickListener);
		h_rl.setOnClickListener(onClickListener);
		p_rl.setOnClickListener(onClickListener);
		m_rl.setOnClickListener(onClickListener);
		s_rl.setOnClickListener(onClickListener);
		mo_rl.setOnClickListener(onClickListener);

		chatbtn.setOnClickListener(onClickListener);
		setbtn.setOnClickListener(onClickListener);
	}


	public interface NewMsgCallBack{
		void hasNewMsg(boolean hasNewMsg);
	}
	//create onClickListener
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			// Dispatches on the clicked view's id. The chat and settings buttons open native
			// screens, and every tile opens WebActivity with its own address under the key "path".
			switch (v.getId()) {
			case R.id.chat_bt:
				intent.setClass(MainActivity.this, TopActivity.class);
				startActivity(intent);
				// Opening chat counts as seeing the new messages, so the dot is hidden.
				if(redImg.getVisibility() == View.VISIBLE){
					redImg.setVisibility(View.GONE);
				}

				break;
			case R.id.set_bt:
				intent.setClass(MainActivity.this, MineActivity.class);
				startActivity(intent);

				break;	

			case R.id.Financing:
				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/project/projectstore!initProjectStoreList");
				startActivity(intent);
				break;

			case R.id.License:
				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/cerificate/cerificate!list");
				startActivity(intent);
				break;

			case R.id.Program:
				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/analysis/dataanalysis!showlist");
				startActivity(intent);
				break;

			case R.id.Decoration:
				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/company/servicecompany!initCompanyList?firstType=1&isFavorite=false");
				startActivity(intent);
				break;

			case R.id.Hardware:
				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/company/servicecompany!initCompanyList?firstType=2&isFavorite=false");
				startActivity(intent);
				break;

			case R.id.Management:

				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/businessreport/financemanage!gotoPage?target=financeManage");
				startActivity(intent);
				break;
				
			case R.id.Spread:

				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/marketing/marketing!list");
				startActivity(intent);

				break;
				
			case R.id.Monitor:

				intent.setClass(MainActivity.this, WebActivity.class);
				intent.putExtra("path", "http://portal.example/monitor/monitor!monitorList");
				startActivity(intent);

				break;
			// An id without a case does nothing.
			default:
				break;	
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing. Because of this, Back never
		// reaches onDestroy, and the service and chat login stay alive.
		moveTaskToBack(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown runs in order: stop the chat service, remove its notification by
		// NOTIFICATION_CODE, then log out.
		stopService();
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ChatService.NOTIFICATION_CODE);
		EMChatManager.getInstance().logout();
	}
	
	private void startService(){
		Intent intent = new Intent(this,ChatService.class);
		startService(intent);
	}
	private void stopService(){
		Intent intent = new Intent(this,ChatService.class);
		stopService(intent);
	}
	
	
	@Override
	public void onEvent(EMNotifierEvent emNotifierEvent) {
		Log.i("EMEventListener", " ainActivity== ");
		// Message.obtain reuses a pooled message. The value 1 is the only code handleMessage acts
		// on.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
		
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. This
	 * lets onEvent touch redImg even when it is called from another thread.
	 */
	private Handler handler = new Handler(){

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
		// Registration starts on each resume and is undone in onStop.
		ChatEMManager.getInstance().registerEventListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ChatEMManager.getInstance().unRegisterEventListener(this);
	}
}
