/*
 * Keeps in-memory maps of users and groups keyed by id, answering lookups from them and falling
 * back to ChatHttpUtil requests. Network replies are cached and delivered through listener
 * callbacks tagged with a generated task id. getUserById and getGroupById return that task id at
 * once, while the result arrives either synchronously from cache or later from a network callback.
 * Offline messages are folded into session rows through ChatDBHelper: a row with the same user
 * name gets its content, time and count updated. Otherwise getUserInfo fills in a name from cache
 * or network before inserting, re-entering saveOffLineMessageToDB once the data is cached.
 */
package com.torbelio.dream.chat.manager;

import android.content.Context;
import android.util.Log;

import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.chat.http.ChatHttpUtil;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.user.model.UserV0;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 聊天用户管理类(目前是管理用户和组,没有则请求网络)
 */

public class ChatUserManager {
	String TAG = "ChatUserManager";

	/**
	 * Group cache keyed by chat group id; the same key is used by getGroupById, getGroup and
	 * getUserInfo, and nothing in this class removes entries.
	 */
	private Map<String, Group> gCache = new HashMap<String, Group>();
	/**
	 * User cache keyed by user id, filled by the save methods and by successful network replies in
	 * getUserById and getUserInfo.
	 */
	public Map<String, UserV0> uCache = new HashMap<String, UserV0>();
	private static ChatUserManager chatUserManager;
	private ChatDBHelper dbHelper;

	private Context context;

	private ChatUserManager(Context context) {
		this.context = context;
		// The context is kept for the HTTP calls made in the lookup methods.
		dbHelper = ChatDBHelper.getInstance(context);
	}

	/**
	 * Synchronized so concurrent first calls create one instance; the context of the first call is
	 * the one kept, and later contexts are ignored.
	 */
	public static synchronized ChatUserManager getInstance(Context context) {
		if (chatUserManager == null) {
			chatUserManager = new ChatUserManager(context);
		}
		return chatUserManager;
	}

	/**
	 * 返回用户数据(由于使用了异步方法导致增加回调,使使用变复杂)
	 * 
	 * @param uParams
	 *            uId 为用户Id, 结果通过 uListener 回调
	 * @return 任务Id
	 */
	public String getUserById(final UserManagerParams uParams) {
		// The id is generated before any lookup so the same value goes into the params and into
		// every result, letting a caller match callbacks to requests.
		final String taskId = getTaskId();
		uParams.taskId = taskId;
		// With a null or empty uId no callback ever fires, but a task id is still returned.
		if (uParams.uId != null && !uParams.uId.equals("")) {
			final String uid = uParams.uId;
			// On a cache hit the listener runs synchronously, before this method returns, with
			// getRemoteUserFailed left at its default false.
			if (uCache.containsKey(uid)) {
				UserManagerResult uResult = new UserManagerResult();
				uResult.isFromRemote = false;
				uResult.taskId = taskId;
				uResult.backUsers = new HashMap<String, UserV0>();
				uResult.backUsers.put(uid, uCache.get(uid));
				uParams.uListener.onReceiveUserResult(uResult);
			} else {

				// On a cache miss the listener is called later from the request callback, exactly
				// once, whether the reply succeeds or fails.
				ChatHttpUtil.getUserInfoById(context, uParams.uId,
						new LYOnResponseDataListener() {

							@Override
							public void responseData(Object object) {
								UserV0 userV0 = (UserV0) object;
								UserManagerResult uResult = new UserManagerResult();
								// A null reply is reported as a failure, and backUsers stays null
								// in that case.
								if (userV0 != null) {
									uCache.put(uid, userV0);
									uResult.isFromRemote = true;
									uResult.taskId = taskId;
									uResult.backUsers = new HashMap<String, UserV0>();
									uResult.backUsers.put(uid, userV0);
									uResult.getRemoteUserFailed = false;
								} else {
									uResult.isFromRemote = true;
									uResult.taskId = taskId;
									uResult.getRemoteUserFailed = true;
								}
								uParams.uListener.onReceiveUserResult(uResult);
							}

							@Override
							public void onFailure(int statusCode) {
								// The status code is not passed on; the result only flags the
								// failure.
								UserManagerResult uResult = new UserManagerResult();
								uResult.isFromRemote = true;
								uResult.taskId = taskId;
								uResult.getRemoteUserFailed = true;
								uParams.uListener.onReceiveUserResult(uResult);
							}
						});

			}

		}
		return taskId;
	}

	/**
	 * 返回群聊数据(由于使用了异步方法导致增加回调,使使用变复杂)
	 * 
	 * @param uParams
	 *            uId 为群聊Id, 结果通过 gListener 回调
	 * @return 任务Id
	 */

	public String getGroupById(final UserManagerParams uParams) {
		final String taskId = getTaskId();
		uParams.taskId = taskId;

		boolean loadFromNetwork = false;
		if (uParams.uId != null && !uParams.uId.equals("")) {
			final String uid = uParams.uId;

			if (gCache.containsKey(uid)) {
				Log.i(TAG, "showGroupInfo------gCache");
				Group group = gCache.get(uid);
				// A cached group with a null or empty member list counts as incomplete and is
				// fetched again over the network.
				if (group.getUserV0s() != null && group.getUserV0s().size() > 0) {

					GroupManagerResult uResult = new GroupManagerResult();
					uResult.isFromRemote = false;
					uResult.taskId = taskId;
					uResult.groupMap = new HashMap<String, Group>();
					uResult.groupMap.put(uid, group);
					uParams.gListener.onReceiveUserResult(uResult);
				} else {
					loadFromNetwork = true;
				}
			} else {
				loadFromNetwork = true;
			}
			// 网络加载
			if (loadFromNetwork) {
				ChatHttpUtil.getGroupDetailByChatId(context, uParams.uId,
						new LYOnResponseDataListener() {
							@Override
							public void responseData(Object object) {
								Group group = (Group) object;
								Log.i(TAG, "showGroupInfo------responseData"
										+ (group == null));
								GroupManagerResult uResult = new GroupManagerResult();
								if (group != null) {
									Log.i(TAG,
											"showGroupInfo------responseData"
													+ "====group==="
													+ group.toString());
									// The fetched group replaces any incomplete entry cached under
									// the same id.
									gCache.put(uid, group);
									uResult.isFromRemote = true;
									uResult.taskId = taskId;
									uResult.groupMap = new HashMap<String, Group>();
									uResult.groupMap.put(uid, group);
									uResult.getRemoteUserFailed = false;
								} else {
									uResult.isFromRemote = true;
									uResult.taskId = taskId;
									uResult.getRemoteUserFailed = true;
								}
								// As with users, a null group yields a failed result whose
								// groupMap is null.
								uParams.gListener.onReceiveUserResult(uResult);
							}

							@Override
							public void onFailure(int statusCode) {
								GroupManagerResult uResult = new GroupManagerResult();
								uResult.isFromRemote = true;
								uResult.taskId = taskId;
								uResult.getRemoteUserFailed = true;
								uParams.gListener.onReceiveUserResult(uResult);
							}
						});
			}
		}
		return taskId;
	}

	private String getTaskId() {
		// Appends an int from 0 to 99 to the nanoTime digits, e.g. nanoTime 123456789 and random
		// 0.42 give "12345678942".
		return String.valueOf(System.nanoTime()) + ((int) (Math.random() * 100));
	}

	/**
	 * 单个群聊加入到缓存
	 * 
	 * @param group
	 */
	public void saveGroupToCache(Group group) {
		if (gCache != null) {
			// Keyed by chat group id, which is the value getUserInfo later looks up with a
			// session's user name.
			String key = group.getChatGroupId();
			gCache.put(key, group);
			Log.i(TAG, "saveGroupToCache --- group == " + gCache.get(key).toString());
		}
	}

	/**
	 * 群聊的列表加入到缓存
	 * 
	 * @param groups
	 */
	public void saveGroupListToCache(ArrayList<Group> groups) {
		if (gCache != null) {
			// A null or empty list leaves the cache unchanged; for duplicate ids the later group
			// in the list wins.
			if (groups != null && groups.size() != 0) {
				for (Group g : groups) {
					gCache.put(g.getChatGroupId(), g);
				}
				Log.i(TAG, "saveGroupListToCache --- groups == " + gCache.toString());
			}
		}
	}
	/**
	 * 根据Id去缓存中拿到指定群聊
	 * @param groupId
	 * @return
	 */
	public Group getGroup(String groupId) {

		if (gCache != null) {
			// Returns null for a null or empty id and for an id with no cached group.
			if (groupId != null && !groupId.equals("")) {
				if(gCache.get(groupId) != null ){
					Log.i(TAG, "getGroup --- gropu == " + gCache.get(groupId).toString());
					return gCache.get(groupId);
				}
			}
		}
		return null;
	}
	
	/**
	 * 从缓存中拿到群聊列表
	 * @return
	 */
	public ArrayList<Group> getGroupList() {

		if (gCache != null) {
			// Returns a new list holding every cached group, in the map's iteration order, so
			// changing the list leaves the cache untouched.
			ArrayList<Group> groups = new ArrayList<Group>();
			Iterator<Map.Entry<String, Group>> iter = gCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String ,Group> entry = iter.next();
				groups.add(entry.getValue());
			}
			Log.i(TAG, "getGroupList --- groups == " + groups.toString());
			return groups;	
		}
		return null;
	}

	
	/**
	 * 单个用户加入到缓存
	 * 
	 * @param userV0
	 */
	public void saveUserVoToCache(UserV0 userV0) {
		if (uCache != null) {
			// Keyed by user id, the key getUserVO and getUserInfo use for private chats.
			String key = userV0.getUserId();
			uCache.put(key, userV0);
			Log.i(TAG, "saveUserVoToCache --- user == " + uCache.get(key).toString());
		}
	}


	/**
	 * 用户的列表加入到缓存
	 * 
	 * @param userV0s
	 */
	public void saveUserVOListToCache(ArrayList<UserV0> userV0s) {
		if (uCache != null) {
			// A null or empty list changes nothing; duplicate ids keep the last user.
			if (userV0s != null && userV0s.size() != 0) {
				for (UserV0 userV0 : userV0s) {
					uCache.put(userV0.getUserId(), userV0);
				}
				Log.i(TAG, "saveUserVOListToCache --- user == " + uCache.toString());
			}
		}
	}
	
	/**
	 * 根据Id去缓存中拿到指定用户
	 * @param userId
	 * @return
	 */
	public UserV0 getUserVO(String userId) {
		if (uCache != null) {
			if (userId != null && !userId.equals("")) {
				return uCache.get(userId);
			}
		}
		return null;
	}

	/**
	 * 返回群聊数据回调
	 * 
	 *
	 */
	public interface GroupVOCallBack {
		public void success(Group group);
	}

	/**
	 * 返回用户数据回调
	 * 
	 *
	 */
	public interface UserVOCallBack {
		public void success(UserV0 userV0);

	}

	/**
	 * 从缓存中拿到用户列表
	 * @return
	 */
	public ArrayList<UserV0> getUserVOList() {
		// Copies every cached user into a new list, in the map's iteration order.
		if (gCache != null) {
			ArrayList<UserV0> userV0s = new ArrayList<UserV0>();
			Iterator<Map.Entry<String, UserV0>> iter = uCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String ,UserV0> entry = iter.next();
				userV0s.add(entry.getValue());
			}
			Log.i(TAG, "getUserVOList --- user == " + userV0s.toString());
			return userV0s;	
		}
		return null;
	}
	
	/**
	 * 返回用户数据监听器(由于使用了异步方法导致增加回调,使使用变复杂
	 * 
	 *
	 */
	public interface UserManagerListener {
		/**
		 * Called once per request, either synchronously on a cache hit or from the network
		 * callback.
		 */
		public void onReceiveUserResult(UserManagerResult result);

	}

	/**
	 * 返回群聊用户数据监听器(由于使用了异步方法导致增加回调,使使用变复杂
	 * 
	 *
	 */
	public interface GroupManagerListener {
		public void onReceiveUserResult(GroupManagerResult result);

	}

	/**
	 * Request holder: getUserById reads uId and uListener, getGroupById reads uId and gListener,
	 * and both write taskId before any callback can fire.
	 */
	public static class UserManagerParams implements Serializable {
		public ArrayList<String> uids;
		public String uId;
		public String taskId;
		public UserManagerListener uListener;
		public GroupManagerListener gListener;

		public UserManagerParams(ArrayList<String> uIds,
				UserManagerListener uListener) {
			this.uListener = uListener;
			this.uids = uIds;
		}

		public UserManagerParams(String uId, UserManagerListener uListener) {
			this.uListener = uListener;
			this.uId = uId;
		}

		public UserManagerParams(String uId, GroupManagerListener uListener) {
			this.gListener = uListener;
			this.uId = uId;
		}
	}

	/**
	 * When getRemoteUserFailed is true, backUsers is null; on success it holds the single
	 * requested user.
	 */
	public static class UserManagerResult implements Serializable {
		public String taskId;
		public boolean isFromRemote;
		public boolean getRemoteUserFailed;
		public Map<String, UserV0> backUsers;
	}

	/**
	 * When getRemoteUserFailed is true, groupMap is null; on success it holds the single requested
	 * group.
	 */
	public static class GroupManagerResult implements Serializable {
		public String taskId;
		public boolean isFromRemote;
		public boolean getRemoteUserFailed;
		public Map<String, Group> groupMap;
	}

	/*
	 * 离线消息只保存每个联系人最新的一条，并累加未读数。
	 * 会话表中没有对应联系人时，先从缓存或网络获取用户/群组信息，再添加到表中。
	 */
	public void saveOffLineMessageToDB(final Session session){
		Log.i(TAG, "saveOffLineMessageToDB ===0000 "+session.toString());
		// All stored sessions are scanned by user name; no lookup is done on the incoming session
		// first.
		ArrayList<Session> sessions = dbHelper.getSessionListFromDB();
		boolean flag = true;	
		// A newly inserted session starts at one unread message; a matching row instead has its
		// own count raised, e.g. 3 becomes 4.
		session.setCount(1);
		for(int i = 0;i<sessions.size();i++){
			final Session s = sessions.get(i);
			Log.i(TAG, "saveOffLineMessageToDB ===111 "+s.getNickName());		
			// Only the first row with the same user name is updated, because of the break.
			if(s.getUserName().equals(session.getUserName())){
				flag = false;
				s.setContent(session.getContent());
				s.setTime(session.getTime());
				int count = s.getCount();
				count ++ ;
				s.setCount(count);
				Log.i(TAG, "saveOffLineMessageToDB ===333 "+s.toString());
				// The updated row is written back, so the incoming session object itself is never
				// stored in this branch.
				dbHelper.insertSessionToDB(s);
				break;
			}					
		}
		// When no row matches, getUserInfo writes the row, possibly later from a network callback.
		// On a null reply no row is written for this message; on a failure it is written without a name.
		if(flag){
			Log.i(TAG, "saveOffLineMessageToDB ===2222 ");
			getUserInfo(session);
		}			
	}
	
	public void getUserInfo(final Session session) {
		Log.i(TAG, "saveOffLineMessageToDB ==getGroupDetailByChatId =00000 ");
		// The chat type "chatGroup" selects the group path; every other type is treated as a
		// private chat with a user.
		if (session.getChatType().equals("chatGroup")) {
			Group cachedGroup = getGroup(session.getUserName());	
			if (cachedGroup != null) {		
				session.setNickName(cachedGroup.getGroupName());
				// A cached group gives the row its name and group id, and the row is written at
				// once without a network call.
				session.setgId(cachedGroup.getGroupId());
				dbHelper.insertSessionToDB(session);
			} else {
				ChatHttpUtil.getGroupDetailByChatId(context, session.getUserName(), new LYOnResponseDataListener() {
					@Override
					public void responseData(Object object) {
						Group group = (Group) object;
						Log.i(TAG, "saveOffLineMessageToDB ==getGroupDetailByChatId =00000 ");
						if(group != null){
							Log.i(TAG, "saveOffLineMessageToDB ==getGroupDetailByChatId =1111 "+group.toString());
							saveGroupToCache(group);
							// again, now cached: an earlier message of the same batch may have added the row
							saveOffLineMessageToDB(session);
						}
					}

					@Override
					public void onFailure(int status) {
						// stored without a name, which the session list looks up, so the message is not lost
						if (dbHelper.getSessionByUserName(session.getUserName()) == null) {
							dbHelper.insertSessionToDB(session);
						} else {
							// A row appeared for this user name while the request was pending, so
							// the message is merged into it and its count is raised instead of
							// adding a second row.
							saveOffLineMessageToDB(session);
						}
					}
				});
			}
		} else {			
			UserV0 userV0 = getUserVO(session.getUserName());
			if (userV0 != null) {
				// A cached user gives the row a nickname and photo.
				session.setNickName(userV0.getNickName());
				session.setAvatar(userV0.getUserPhoto());
				dbHelper.insertSessionToDB(session);
			} else {
				ChatHttpUtil.getUserInfoById(context, session.getUserName(), new LYOnResponseDataListener() {
					@Override
					public void responseData(Object object) {
						Log.i(TAG, "saveOffLineMessageToDB ==getUserInfoById =00000 ");
						UserV0 fetchedUser = (UserV0) object;
						if (fetchedUser != null) {		
							saveUserVoToCache(fetchedUser);
							Log.i(TAG, "saveOffLineMessageToDB ==getGroupDetailByChatId =1111 "+fetchedUser.toString());
							// Re-entering now finds the user in cache, or a row added meanwhile by
							// another message for the same user.
							saveOffLineMessageToDB(session);
						}
					}

					@Override
					public void onFailure(int status) {
						// stored without a name, which the session list looks up, so the message is not lost
						if (dbHelper.getSessionByUserName(session.getUserName()) == null) {
							dbHelper.insertSessionToDB(session);
						} else {
							// A row for the user name already exists, so this message is merged
							// into it instead of inserting a duplicate.
							saveOffLineMessageToDB(session);
						}
					}
				});
			}
		}

	}
}
