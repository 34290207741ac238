/*
 * Wraps Easemob SDK calls behind one shared instance. getGroupsList refreshes a reused list from
 * EMGroupManager, and acceptFriend accepts an invitation on a new thread, reporting the outcome
 * through AcceptCallBack.
 */
package com.torbelio.dream.chat.manager;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

	private static UserManager instance;

	/**
	 * The same list object is returned by every getGroupsList call, so earlier references see its
	 * contents replaced.
	 */
	private ArrayList<EMGroup> groups = new ArrayList<EMGroup>();

	private Context context;

	private UserManager(Context context) {
		this.context = context;
	}

	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}

		return instance;
	}

	public ArrayList<EMGroup> getGroupsList() {
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		groups.clear();
		groups.addAll(grouplist);
		return groups;
	}

	public void acceptFriend(final String name, final AcceptCallBack callBack) {
		// Both callbacks run on this background thread, not on the caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					EMChatManager.getInstance().acceptInvitation(name);
					callBack.onSuccess("success");
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onError("faile");
				}
			}
		}).start();

	}

	public interface AcceptCallBack {
		public void onSuccess(String message);
		public void onError(String message);
	}
}
