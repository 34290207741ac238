/*
 * Background service that listens for chat SDK events, posts system notifications for incoming
 * messages and saves each message as a Session row. onStartCommand registers the service with
 * ChatEMManager. onEvent then receives new and offline messages, calls sendNotification for new
 * ones, converts them with Session.msgToSession and posts them to handler, which saves them
 * through ChatUserManager.saveOffLineMessageToDB. offSessions is shared between onEvent, which
 * appends offline sessions, and handler's what=1 case, which writes and clears them. onDestroy
 * unregisters the listener and sets isDestroyed, which serviceCallBack checks before notifying.
 */
package com.torbelio.dream.chat.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.core.p;
import com.easemob.util.EMLog;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.listener.ChatEMConnectionListener;
import com.torbelio.dream.chat.listener.ChatEMEventListener;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.chat.util.SharePreferenceUtil;
import com.torbelio.dream.user.model.UserV0;

import java.util.ArrayList;
import java.util.List;

public class ChatService extends Service implements EMEventListener {

	/**
	 * Every notification this service posts uses this id, so each new one replaces the one already
	 * shown instead of stacking.
	 */
	public static final int NOTIFICATION_CODE = 1;
	
	private static final String TAG = "chatservice";
    /**
     * Set in onCreate and used by sendNotification. onCreate runs before onStartCommand registers
     * for events, so the field is set when messages arrive.
     */
    public NotificationManager mNotificationManager;
	private final IBinder mBinder = new LocalBinder();
	private boolean isDestroyed;// 服务是否已被销毁
	private ChatEMConnectionListener chatEMConnectionListener;
	/**
	 * Offline sessions waiting to be written; appended in onEvent and drained by handler case 1.
	 */
	private ArrayList<Session> offSessions = new ArrayList<Session>();
	
	/**
	 * Lets a client in the same process reach this instance through getService, which is visible
	 * only inside this package.
	 */
	public class LocalBinder extends Binder {
		ChatService getService() {
			return ChatService.this;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		
		EMLog.i(TAG, "chat service created");
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Runs on every start request, so each call registers this service with ChatEMManager again
	 * and replaces chatEMConnectionListener. The intent is null when the system restarts a sticky
	 * service, hence the check.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (!p.e().a() && !p.e().b()) {
				String reason = intent.getStringExtra("reason");
			}
		}
        /**注册事件监听*/
        ChatEMManager.getInstance().registerEventListener(this);
		chatEMConnectionListener = new ChatEMConnectionListener(this);
		// The restart policy depends only on these two calls: START_STICKY when both return false,
		// otherwise START_NOT_STICKY.
		if (!p.e().a() && !p.e().b()) {
			EMLog.d(TAG, "start sticky!");
			return START_STICKY;
		}
		EMLog.d(TAG, "start not sticky!");
        return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		EMLog.d(TAG, "onDestroy");
		// Set before unregistering so serviceCallBack stops posting notifications from this point
		// on.
		isDestroyed = true;
		ChatEMManager.getInstance().unRegisterEventListener(this);//注销监听事件
	}

	@Override
	public IBinder onBind(Intent intent) {
		EMLog.d(TAG, "onBind");
		return mBinder;
	}

	/**
	 * Posts a plain title-and-text notification under NOTIFICATION_CODE, with a tap intent built
	 * through a TaskStackBuilder that points at ChatService. It shares its id with
	 * sendNotification, so either one replaces the other.
	 */
	private void notification(String title, String message){
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.icon_app)
			    .setContentTitle(title)
			    .setContentText(message);
		Intent resultIntent = new Intent(this, ChatService.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(ChatService.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(NOTIFICATION_CODE, mBuilder.build());
	}
	 /**
	  * Notifies only when the message is not for the conversation whose name is stored in
	  * preferences, or when the app is in the background. Group messages are matched on getTo(),
	  * the group id, and all others on getFrom(), the sender. With "alice" stored, a message from
	  * "bob" always notifies, while one from "alice" notifies only in the background. Both
	  * branches then build the same notification.
	  */
	 public void sendNotification(EMMessage message)
	 {
		 String chatWith=SharePreferenceUtil.getChatToUserName(this);
		  if(message.getChatType().equals(EMMessage.ChatType.GroupChat)){
			   if(!chatWith.equals(message.getTo())||isAppInBackground()){
				   NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
					Log.i("通知", "1111111111");
					//此处可根据需求写一些逻辑代码,来区分不同通知采取不同动作
					if(message.getChatType().equals(EMMessage.ChatType.Chat)){
						UserV0 vo=ChatUserManager.getInstance(this).getUserVO(message.getFrom());
						if(vo!=null){
							builder.setContentTitle(vo.getNickName());
						}else{
							builder.setContentTitle("消息");
						}
						
					}else if(message.getChatType().equals(EMMessage.ChatType.GroupChat)){
						// The title falls back from the locally stored group name, to the SDK's
						// group name, to a fixed label when neither is known.
						Group vo=ChatUserManager.getInstance(this).getGroup(message.getTo());
						if(vo!=null){
							builder.setContentTitle(vo.getGroupName());
						}else{
								EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
								if(group!=null){
									builder.setContentTitle(group.getGroupName());
								}else{
									builder.setContentTitle("群消息");
								}
						}
					}
					// 设置点击通知栏跳转事件
					Intent openIntent=getIntent(message);
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pendingIntent);
					builder.setSmallIcon(R.drawable.icon_app);
					// The content text is the message text for TXT, a bracketed label for other
					// types, or null when conversion failed.
					Session session=Session.msgToSession(message);
					
					builder.setContentText(session.getContent());
					builder.setWhen(System.currentTimeMillis());
					builder.setOngoing(false);
					builder.setLights(Color.BLUE, 1000, 0);
					// DEFAULT_ALL: default sound, vibration and lights.
					builder.setDefaults(Notification.DEFAULT_ALL);
					// 设置点击后自动消息
					builder.setAutoCancel(true);
					builder.setPriority(Notification.PRIORITY_HIGH);
					// 发出通知
					mNotificationManager.notify(NOTIFICATION_CODE, builder.build());
					Log.i("通知", "2222");
			   }
		  }else{
				// This branch also takes chat-room messages; for those neither title case below
				// matches, so no title is set.
				if(!chatWith.equals(message.getFrom())||isAppInBackground()){
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
					Log.i("通知", "1111111111");
					//此处可根据需求写一些逻辑代码,来区分不同通知采取不同动作
					if(message.getChatType().equals(EMMessage.ChatType.Chat)){
						UserV0 vo=ChatUserManager.getInstance(this).getUserVO(message.getFrom());
						if(vo!=null){
							builder.setContentTitle(vo.getNickName());
						}else{
							builder.setContentTitle("消息");
						}
						
					}else if(message.getChatType().equals(EMMessage.ChatType.GroupChat)){
						Group vo=ChatUserManager.getInstance(this).getGroup(message.getTo());
						if(vo!=null){
							builder.setContentTitle(vo.getGroupName());
						}else{
								EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
								if(group!=null){
									builder.setContentTitle(group.getGroupName());
								}else{
									builder.setContentTitle("群消息");
								}
						}
					}
					// 设置点击通知栏跳转事件
					Intent openIntent=getIntent(message);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// overwrites its extras, so tapping the shown notification opens the chat of
					// the latest message.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pendingIntent);
					builder.setSmallIcon(R.drawable.icon_app);
					Session session=Session.msgToSession(message);
					builder.setContentText(session.getContent());
					builder.setWhen(System.currentTimeMillis());
					builder.setOngoing(false);
					builder.setLights(Color.BLUE, 1000, 0);
					builder.setDefaults(Notification.DEFAULT_ALL);
					// 设置点击后自动消息
					builder.setAutoCancel(true);
					builder.setPriority(Notification.PRIORITY_HIGH);
					// 发出通知
					mNotificationManager.notify(NOTIFICATION_CODE, builder.build());
					Log.i("通知", "2222");
				}
		  }
		  
	   }
	 
	 /**
	  * Both branches open ChatActivity; only in the foreground is FLAG_ACTIVITY_CLEAR_TOP added.
	  * Single chats put the sender as both id and chatId, with name null for an unknown user.
	  * Group messages always carry chatId as the group id, but id and name only when the group is
	  * stored locally. Chat-room messages get no extras.
	  */
	 private Intent getIntent(EMMessage message){
			Intent intent=null;
			Log.i(TAG, "通知－－－");
			if(isAppInBackground()){//后台运行
				Log.i(TAG,"后台****");
				intent= new Intent(this, ChatActivity.class);	
				
			}else{//前台运行
				Log.i(TAG,"前台****");
				intent= new Intent(this, ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			if(message.getChatType().equals(EMMessage.ChatType.Chat)){
				intent.putExtra("isGroup", false);
				intent.putExtra("id", message.getFrom());
				intent.putExtra("chatId", message.getFrom());
				UserV0 vo = ChatUserManager.getInstance(this).getUserVO(message.getFrom());
				intent.putExtra("name", vo != null ? vo.getNickName() : null);
			}else if(message.getChatType().equals(EMMessage.ChatType.GroupChat )){
				Group group = ChatUserManager.getInstance(this).getGroup(message.getTo());
				intent.putExtra("isGroup", true);
				// 本地没有该群时不带群id
				if(group!=null){
					intent.putExtra("id", group.getGroupId());
					intent.putExtra("name", group.getGroupName());
				}
				intent.putExtra("chatId", message.getTo());
			}
			return intent;
	 }
	 
	 //判断当前app是否处于后台
	 public boolean isAppInBackground() {
		 // Looks up the process named after the package and reports background when its importance
		 // is anything but IMPORTANCE_FOREGROUND. A null process list or no matching process
		 // returns false, so the app then counts as foreground.
		 boolean result=false;
		 ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		    if (appProcesses == null)
		    {
		    	
		    }else{
		    	
		    for (RunningAppProcessInfo appProcess : appProcesses)
		    {
		       // The name of the process that this object is associated with.
		       if (appProcess.processName.equals(getApplication().getPackageName()))
		       {
		           Log.i(getApplication().getPackageName(),"此appimportace ="+appProcess.importance +",context.getClass().getName()="+getApplication().getClass().getName());

		             if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
		            {
		                 Log.i(getApplication().getPackageName(),"处于后台"+appProcess.processName);
		                 result=true;
		            }
		            else
		            {
		                 Log.i(getApplication().getPackageName(),"处于前台"+appProcess.processName);
		                result=false;
		            }
		             // Stops at the first process with the package's name.
		             break;
		        }
		    }
		    }
		   
		return result;
	           
	 }
	
	/**
	 * New messages are notified, converted and posted to handler as what=2 for saving. Offline
	 * batches are not notified here; each message's session goes into offSessions instead. Any
	 * exception, such as a failed cast of the event data, is printed and the rest of that event is
	 * skipped.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
        Log.i("EMEventListener"," ChatService == ");
        try {
            switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                sendNotification(message);
                //保存消息到会话记录表
                Session session = Session.msgToSession(message);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = session;
                handler.sendMessage(msg);
                break;
            case EventOfflineMessage:
                List<EMMessage> offlineMsgs = (List<EMMessage>) event.getData();
                Log.i("EMEventListener", "EventOfflineMessage--"+offlineMsgs.toString());
                for (EMMessage messageObj : offlineMsgs) {           
                    //保存消息到会话记录表
                    Session offSession = Session.msgToSession(messageObj);
                    offSessions.add(offSession);
                    Message msgObj = Message.obtain();
                    msgObj.what = 1;
                    // One what=1 message per offline message. The first one writes every session
                    // collected so far and empties offSessions.
                    handler.sendMessage(msgObj);
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the service. what=1 drains offSessions; what=2 saves the one session carried in
     * obj.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                try {
                    if (offSessions.size() > 0) {
                        for (Session session1 : offSessions) {
                            ChatUserManager.getInstance(ChatService.this).saveOffLineMessageToDB(session1);
                        }
                    }
                    // This sits inside the try, so an exception while saving skips the clear.
                    // Every session then stays in the list for the next what=1 message, which
                    // writes them again from the start.
                    offSessions.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                boolean isChat = SharePreferenceUtil.isChat(ChatService.this);
                Session ssession = (Session)msg.obj;
                // Not stored here only when it belongs to the open chat screen, which stores it
                // itself with no unread count.
                if (!isChat || !ssession.getUserName().equals(SharePreferenceUtil.getChatToUserName(ChatService.this))) {
                    ChatUserManager.getInstance(ChatService.this).saveOffLineMessageToDB(ssession);
                }
                break;
            default:
                break;
            }

        }
    };
    /****点对点消息监听*/
    private ChatEMEventListener.SendMsgToServiceCallBack serviceCallBack=new ChatEMEventListener.SendMsgToServiceCallBack() {
		@Override
		public void sendMsg(EMMessage message) {
			// Posts the notification only while onDestroy has not run.
			if(!isDestroyed){
				sendNotification(message);
			}
		}
	};

}
