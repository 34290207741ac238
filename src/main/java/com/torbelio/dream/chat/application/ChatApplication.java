/*
 * Application entry point that stores itself in a static field and, on each launch, resets the
 * stored chat target user name to "". It then initialises EMChat with debug output on before
 * handing the application to ChatEMManager.
 */
package com.torbelio.dream.chat.application;

import android.app.Application;

import com.easemob.chat.EMChat;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.util.SharePreferenceUtil;

public class ChatApplication extends Application {

	public static ChatApplication chatApplication;

	public static ChatApplication getInstance() {

		if (chatApplication == null) {
			chatApplication = new ChatApplication();
		}

		return chatApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Once this is set, getInstance returns the instance the system created instead of
		// constructing a new one.
		chatApplication = this;

		// 每次启动程序,初始化挑转ChatCallActivity的targetUserId为""
		SharePreferenceUtil.putChatToUserName(this, "");

		EMChat.getInstance().init(this);
		/***** 调试模式开启后,SDK会在控制台输出Log,正式发布前必须改为false *****/
		EMChat.getInstance().setDebugMode(true);

		ChatEMManager.getInstance().init(this);

	}

}
