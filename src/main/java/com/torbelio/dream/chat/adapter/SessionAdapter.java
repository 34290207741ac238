/*
 * Binds a list of chat Session records to rows of a list view, reusing each row's child views
 * through a ViewHolder kept in the view's tag. For each row, getView shows the preview text with
 * smiley spans and highlights the search key in the preview and the name through
 * TextUtil.highlight. It also formats the time and caps the unread badge at "+99". Names and
 * avatars come from the session itself, from EMGroupManager for groups, or from an asynchronous
 * ChatUserManager lookup in showUserInfo. Rows are recycled while lookups and image loads are
 * still running, so both paths check a tag on the view before writing into it.
 */
package com.torbelio.dream.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.chat.util.TextUtil;
import com.torbelio.dream.chat.util.TimeUtil;
import com.torbelio.dream.chat.widget.utils.EaseSmileUtils;
import com.torbelio.dream.user.model.UserV0;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;

//会话列表
public class SessionAdapter extends BaseAdapter {

	String TAG = "SessionAdapter";
	private Context context;
	// 数据
	private ArrayList<Session> list;

	/**
	 * Search text that gets highlighted in previews and names. The constructor starts it as "".
	 * setKey only stores the new value, so rows show it the next time getView binds them.
	 */
	private String key;
	
	/**
	 * One xUtils loader per adapter, shared by the avatar loads of every row.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Highlight color for matched key text, read once from R.color.tap_press.
	 */
	private int color;

	/**
	 * The list is kept by reference and not copied, so a caller that changes it must notify the
	 * adapter before the rows redraw.
	 */
	public SessionAdapter(Context context, ArrayList<Session> list) {
		this.context = context;
		this.list = list;
		setKey("");
		color = context.getResources().getColor(R.color.tap_press);
		bitmapUtils = new BitmapUtils(context);
	}

	public void setKey(String key) {
		this.key = key;
	}
	

	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its session when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when the list has none to recycle. The holder cached in its tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout params of the inflated root are not applied against
			// the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_session_list_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Session se = list.get(position);
		
		String content = se.getContent();
		if (!LYStringUtil.isNULL(content)) {
			 Spannable span = EaseSmileUtils.getSmiledText(context, content);  
			// 设置内容  
			holder.content.setText(span, TextView.BufferType.SPANNABLE);
		} else {
			holder.content.setText("");
		}
		// Highlighting starts from the plain string of the text just set. The row ends up showing
		// that string plus any match spans that TextUtil.highlight adds.
		String uContent = holder.content.getText().toString();
		if (!LYStringUtil.isNULL(uContent)) {
			SpannableStringBuilder textString = TextUtil.highlight(uContent, key, color);
			// An empty highlight result falls back to the plain string rather than blanking the
			// preview.
			if (!LYStringUtil.isNULL(textString.toString())) {
				holder.content.setText(textString);
			} else {
				holder.content.setText(uContent);
			}
		}
		
		// Only "chatGroup" and "chat" sessions set the name and icon; other types keep whatever
		// the reused view showed. A user lookup still pending for the session this view showed
		// before no longer fills it; showUserInfo tags the view for this row's own lookup.
		holder.name.setTag("");
		if (se.getChatType().equals("chatGroup")) {

			String uName = se.getNickName();
			if (!LYStringUtil.isNULL(uName)) {
				SpannableStringBuilder name = TextUtil.highlight(uName, key, color);
				if (!LYStringUtil.isNULL(name.toString())) {
					holder.name.setText(name);
				} else {
					holder.name.setText(uName);
				}
			} else {
				// Without a stored nickname, the group name is looked up from EMGroupManager using
				// the session's user name as the group id; a group it does not hold shows that id.
				EMGroup group = EMGroupManager.getInstance().getGroup(se.getUserName());
				String gName = group != null ? group.getGroupName() : se.getUserName();
				SpannableStringBuilder name = TextUtil.highlight(gName, key, color);
				if (!LYStringUtil.isNULL(name.toString())) {
					holder.name.setText(name);
				} else {
					holder.name.setText(gName);
				}
			}
			// Group rows always get the fixed group icon, and no remote avatar is loaded for them.
			holder.icon.setImageResource(R.drawable.em_groups_icon);
		} else if (se.getChatType().equals("chat")) {
		
			String uName = se.getNickName();
			if (!LYStringUtil.isNULL(uName)) {
				SpannableStringBuilder name = TextUtil.highlight(uName, key, color);
				if (!LYStringUtil.isNULL(name.toString())) {
					holder.name.setText(name);
				} else {
					holder.name.setText(uName);
				}
				// the default avatar stays when the session has none
				holder.icon.setImageResource(R.drawable.em_default_avatar);
				loadImageView(se.getAvatar(), holder.icon, position);
			} else {
				holder.icon.setImageResource(R.drawable.em_default_avatar);
				// The nickname and photo arrive later through showUserInfo, keyed by the session's
				// user name.
				showUserInfo(se.getUserName(), holder.name, holder.icon);
			}
		}

		// The stored time is a string parsed with Long.valueOf. A non-numeric value throws
		// NumberFormatException while the row is bound.
		holder.time.setText(TimeUtil.showMsgTime(Long
				.valueOf(se.getTime())));
		
		// Badge rules: a count of 1 to 99 shows the number, and 100 or more shows "+99" (for
		// example, 150 gives "+99"). Zero or below hides the badge with INVISIBLE, so the layout
		// keeps its space.
		if (se.getCount() > 0) {
			if (se.getCount() > 99) {
				holder.count.setText("+99");
			} else {
				holder.count.setText(se.getCount() + "");
			}
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Turns the path into a URL, tags the icon with it and lets bitmapUtils fetch and show the
	 * image. A null or empty path leaves the icon as it was.
	 */
	private void loadImageView(String path, final ImageView icon, int position) {

		if (!LYStringUtil.isNULL(path)) {

			// A relative path such as "a/b.jpg" gets the fixed media host prefix. Anything
			// starting with "http", including "https" URLs, passes through unchanged.
			String url = path.startsWith("http") ? path : "http://media.example/"
					+ path;

			Log.i(TAG, "loadImageView === " + path);
			// The tag records which URL this icon currently wants, so the callback can tell
			// whether the view was rebound before the load finished.
			icon.setTag(url);
			bitmapUtils.display(icon, url, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View view, String file,
						Bitmap bitmap, BitmapDisplayConfig display,
						BitmapLoadFrom from) {

					String currentUrl = (String) icon.getTag();
					String tagUrl = (String) view.getTag();
					Log.i(TAG, "l === " + currentUrl + "------l1===" + tagUrl);
					// Matching tags show the loaded bitmap; otherwise the default avatar is set.
					if (tagUrl.equals(currentUrl)) {
						icon.setImageBitmap(bitmap);
					} else {
						icon.setImageResource(R.drawable.em_default_avatar);
					}

					// Clearing the tag means a later completion on this view no longer matches
					// unless loadImageView tags it again.
					icon.setTag("");
				}

				@Override
				public void onLoadFailed(View view, String file, Drawable drawable) {
					// A failed load shows the default avatar without looking at the tag.
					icon.setImageResource(R.drawable.em_default_avatar);
				}

			});
		}

	}

	/**
	 * Fetches the user asynchronously through ChatUserManager and fills in the nickname and photo
	 * when the fetch succeeds and the row still shows this user; otherwise the views stay as they
	 * are.
	 */
	private void showUserInfo(final String uId, final TextView nameTv, final ImageView userIcon) {

		Log.i(TAG, "showUserInfo ---------0000");

		ChatUserManager.UserManagerParams params = new ChatUserManager.UserManagerParams(uId, new ChatUserManager.UserManagerListener() {

			@Override
			public void onReceiveUserResult(ChatUserManager.UserManagerResult uResult) {

				// A failed remote fetch never changes the row.
				boolean getRemoteUserFailed = uResult.getRemoteUserFailed;
				boolean shouldRefresh = false;

				if (!getRemoteUserFailed) {

					Log.i(TAG, "showUserInfo ---------" + "uid==" + (String) nameTv.getTag() + "-----taskId==" + uResult.taskId);

					String uid = (String) nameTv.getTag();

					// null while a cached user answers, before getUserById returns; otherwise only
					// the row's latest lookup fills it
					if (uid == null || uid.equals(uResult.taskId)) {
						shouldRefresh = true;
					}
				}

				Log.i(TAG, "showUserInfo ---------" + "getRemoteUserFailed----" + shouldRefresh);
				
				if (shouldRefresh) {

					// The user is taken from backUsers by the same uId that was requested.
					UserV0 userV0 = uResult.backUsers.get(uId);

					Log.i(TAG, "showUserInfo ---------" + "1111----" + userV0.toString());

					{
						// 设置内容
						String nickName = userV0.getNickName();
						
						Log.i(TAG, "userV0 === " + userV0.toString());
						
						// The nickname gets the same key highlighting as names bound directly in
						// getView.
						SpannableStringBuilder name = TextUtil.highlight(nickName, key, color);
						
						if (!LYStringUtil.isNULL(name.toString())) {
							nameTv.setText(name);
						} else {
							nameTv.setText(nickName);
						}
						
						String url = userV0.getUserPhoto();
						
						if (!LYStringUtil.isNULL(url)) {
							
							// The path is already absolute here, so the prefix check inside
							// loadImageView passes it through unchanged.
							String path = url.startsWith("http") ? url : "http://media.example/" + url;
							Log.i(TAG, "userV0 =showUserInfo== path==" + path);
							loadImageView(path, userIcon, 0);
						}
					}

				}
			}
		});

		// Order matters here. The tag is nulled before the request because the task id is only
		// known once getUserById returns.
		nameTv.setTag(null);
		String taskId = ChatUserManager.getInstance(context).getUserById(params);

		// 设置当前View 的ID
		nameTv.setTag(taskId);
	}

	/**
	 * Caches a row's child views; one instance lives in the tag of each inflated row.
	 */
	class ViewHolder {
		private ImageView icon; // 头像
		private TextView name;
		private TextView content;
		private TextView time;
		private TextView count;
	}
}
