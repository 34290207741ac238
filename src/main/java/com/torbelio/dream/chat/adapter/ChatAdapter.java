/*
 * Fills the chat session list, picking a group or single-chat row layout from each session's chat
 * type and recycling views only within the same type. Group rows take their title from the stored
 * nickname or from the chat SDK's group manager. Single rows use the stored nickname and avatar
 * when both are present, and otherwise start an asynchronous lookup through ChatUserManager. Both
 * kinds of row load avatars through one BitmapUtils. Tags guard against late results landing in a
 * recycled row: the name view holds the pending lookup's task id, the icon holds the URL being
 * loaded.
 */
package com.torbelio.dream.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.chat.util.TimeUtil;
import com.torbelio.dream.chat.widget.utils.EaseSmileUtils;
import com.torbelio.dream.user.model.UserV0;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;

/**
 * Session list adapter with two row layouts: group chats ("chatGroup") and single chats ("chat");
 * sessions of any other chat type take the group row.
 */
public class ChatAdapter extends BaseAdapter {


    String TAG = "ChatAdapter";
    private ArrayList<Session> list;
    private Context context;

    private static final int GROUP_CHAT = 1;
    private static final int SINGLE_CHAT = 2;

    /**
     * One BitmapUtils instance serves every row; it is made once, with the adapter's context.
     */
    private BitmapUtils bitmapUtils;


    public ChatAdapter(Context context, ArrayList<Session> list) {
        this.context = context;
        this.list = list;

        bitmapUtils = new BitmapUtils(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The chat type is read on every call, so getView and the list agree on a row's type as long
     * as the session's type does not change.
     */
    @Override
    public int getItemViewType(int position) {
        Session session = list.get(position);


        if (session.getChatType().equals("chatGroup"))
            return GROUP_CHAT;
        if (session.getChatType().equals("chat"))
            return SINGLE_CHAT;

        // Rows with any other chat type are not recycled by the list.
        return IGNORE_ITEM_VIEW_TYPE;

    }

    @Override
    public int getViewTypeCount() {
        // A count of 3 makes the type values 0 to 2 valid, which covers the two types used here, 1
        // and 2.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A recycled view always comes from a row of the same type, so its holder already has the
        // fields this type uses; the other set of fields stays null.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (getItemViewType(position)) {
                default: // other chat types (e.g. chat rooms) are drawn as group rows
                case GROUP_CHAT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_session_list_layout, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
                    holder.name = (TextView) convertView.findViewById(R.id.username);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.count = (TextView) convertView.findViewById(R.id.count);
                    convertView.setTag(holder);
                    break;
                case SINGLE_CHAT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_session_user_layout, null);
                    holder.icon_s = (ImageView) convertView.findViewById(R.id.user_icon_s);
                    holder.name_s = (TextView) convertView.findViewById(R.id.username_s);
                    holder.content_s = (TextView) convertView.findViewById(R.id.content_s);
                    holder.time_s = (TextView) convertView.findViewById(R.id.time_s);
                    holder.count_s = (TextView) convertView.findViewById(R.id.count_s);
                    convertView.setTag(holder);
                    break;
            }
        } else
            holder = (ViewHolder) convertView.getTag();

        final Session session = (Session) getItem(position);
        Log.i(TAG, "-----type--------" + getItemViewType(position));
        // The type is worked out again for binding; the default falls through to the group branch
        // here as it does when inflating, so both steps use the same holder fields.
        switch (getItemViewType(position)) {
            default:
            case GROUP_CHAT:
                Spannable span = EaseSmileUtils.getSmiledText(context, session.getContent());
                // 设置内容
                holder.content.setText(span, TextView.BufferType.SPANNABLE);
                String name = session.getNickName();
                Log.i("send=", "ChatAdapter =ggg= session" + session.getNickName());
                // Without a stored nickname, the group name is looked up through the group
                // manager, using the session's user name as the group id; a group the manager
                // does not hold shows that id.
                if (!LYStringUtil.isNULL(name))
                    holder.name.setText(name);
                else {
                    EMGroup emGroup = EMGroupManager.getInstance().getGroup(session.getUserName());
                    holder.name.setText(emGroup != null ? emGroup.getGroupName() : session.getUserName());
                }
                holder.icon.setImageResource(R.drawable.em_groups_icon);
                holder.time.setText(TimeUtil.showMsgTime(Long.valueOf(session.getTime())));
                // Counts 1 to 20 show the number, so 7 shows "7"; 21 or more shows "..."; zero or
                // less hides the badge while keeping its space.
                if (session.getCount() > 0) {
                    if (session.getCount() > 20)
                        holder.count.setText("...");
                    else
                        holder.count.setText("" + session.getCount());
                    holder.count.setVisibility(View.VISIBLE);
                } else {
                    holder.count.setVisibility(View.INVISIBLE);
                }

                break;

            case SINGLE_CHAT:


                String conversationUserName = EMChatManager.getInstance().getConversation(session.getUserName()).getUserName();
                Log.i("send=", "ChatAdapter =convacetion==" + conversationUserName);
                Spannable span1 = EaseSmileUtils.getSmiledText(context, session.getContent());
                // An empty text replaces a null span so that a recycled row does not keep the
                // previous session's message.
                if (span1 != null)
                    // 设置内容
                    holder.content_s.setText(span1, TextView.BufferType.SPANNABLE);
                else
                    holder.content_s.setText("");
                String name1 = session.getNickName();
                String url = session.getAvatar();
                Log.i("send=", "ChatAdapter =sss= session" + session.getNickName());
                Log.i("send=", "ChatAdapter =sss= url" + url);
                // A missing nickname or a missing avatar sends the row to the user lookup, even
                // when the other value is present.
                if (LYStringUtil.isNULL(name1) || LYStringUtil.isNULL(url)) {
                    // the default avatar stays for a user without a photo
                    holder.icon_s.setImageResource(R.drawable.em_default_avatar);
                    showUserInfo(session.getUserName(), holder.name_s, holder.icon_s);
                } else {
                    // no lookup for this row: one still pending for the session this view showed
                    // before must not fill it
                    holder.name_s.setTag("");
                    holder.name_s.setText(name1);
                    Log.i("send=", "ChatAdapter = name ==" + session.getNickName() + "====" + url);
                    loadImageView(url, holder.icon_s);
                }

                // Time and unread badge follow the same rules as the group row.
                holder.time_s.setText(TimeUtil.showMsgTime(Long.valueOf(session.getTime())));
                if (session.getCount() > 0) {
                    if (session.getCount() > 20) {
                        holder.count_s.setText("...");
                    } else {
                        holder.count_s.setText("" + session.getCount());
                    }

                    holder.count_s.setVisibility(View.VISIBLE);
                } else {
                    holder.count_s.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return convertView;
    }


    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView content;
        private TextView time;
        private TextView count;


        private ImageView icon_s;
        private TextView name_s;
        private TextView content_s;
        private TextView time_s;
        private TextView count_s;
    }

    private void loadImageView(String path, final ImageView icon) {
        // An empty path does nothing, so the icon keeps whatever the caller set on it.
        if (!LYStringUtil.isNULL(path)) {
            String url;
            // relative paths are resolved against the image server
            if (path.startsWith("http"))
                url = path;
            else
                url = "http://images.example/" + path;
            // The URL goes into the icon's tag before display; the completion callback compares
            // the icon's tag with the loaded view's tag to choose between the bitmap and the
            // default avatar.
            icon.setTag(url);

            bitmapUtils.display(icon, url, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    String currentUrl = (String) icon.getTag();
                    String tagUrl = (String) view.getTag();
                    Log.i(TAG, "l === " + currentUrl + "------l1===" + tagUrl);
                    if (tagUrl.equals(currentUrl)) {
                        Log.i(TAG, "l === yes");
                        icon.setImageBitmap(bitmap);
                    } else {
                        Log.i(TAG, "l === no");
                        icon.setImageResource(R.drawable.em_default_avatar);
                    }
                    // After a finished load the tag is reset to an empty string, so the icon no
                    // longer carries that URL.
                    icon.setTag("");
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    // A failed load shows the default avatar and leaves the tag as it was.
                    icon.setImageResource(R.drawable.em_default_avatar);
                }
            });
        }


    }

    /**
     * Starts an asynchronous user lookup for a single-chat row. The name view's tag is set to the
     * returned task id once the request is issued, and only the lookup with that id fills the row.
     */
    private void showUserInfo(String uId, final TextView nameTv, final ImageView userIcon) {
        Log.i(TAG, "showUserInfo ---------0000");
        // The listener holds this row's name and icon views, so a result goes to whichever session
        // those views show when it arrives; the tag check below limits which results are used.
        ChatUserManager.UserManagerParams params = new ChatUserManager.UserManagerParams(uId, new ChatUserManager.UserManagerListener() {
            @Override
            public void onReceiveUserResult(ChatUserManager.UserManagerResult uResult) {
                boolean shouldRefresh = false;
                // The local flag is set only when the result reports no remote failure for the
                // row's own lookup, and only then is the row filled.
                if (!uResult.getRemoteUserFailed) {
                    Log.i(TAG, "showUserInfo ---------uid==" + nameTv.getTag() + "-----taskId==" + uResult.taskId);
                    String tag = (String) nameTv.getTag();
                    // null while a cached user answers, before getUserById returns; otherwise only
                    // the row's latest lookup fills it
                    if (tag == null || tag.equals(uResult.taskId)) {
                        shouldRefresh = true;
                    }
                }
                Log.i(TAG, "showUserInfo ---------getRemoteUserFailed----" + shouldRefresh);
                if (shouldRefresh) {
                    // The result's backUsers map is keyed by the user id that was asked for.
                    UserV0 userV0 = uResult.backUsers.get(uId);
                    Log.i(TAG, "showUserInfo ---------1111----" + userV0.toString());
                    String name = userV0.getNickName();
                    Log.i(TAG, "userV0 === " + userV0.toString());
                    // An empty nickname falls back to a fixed generic label, not a blank name.
                    if (!LYStringUtil.isNULL(name)) {
                        nameTv.setText(name);
                    } else {
                        nameTv.setText("用户");
                    }
                    String path = userV0.getUserPhoto();
                    // Without a photo path, the default avatar that getView set before the lookup
                    // stays.
                    if (!LYStringUtil.isNULL(path)) {
                        Log.i(TAG, "userV0 =showUserInfo== path==" + path);
                        loadImageView(path, userIcon);
                    }

                }
            }
        });

        // The tag stays null for the whole call, so an answer delivered inside getUserById passes
        // the check in the listener.
        nameTv.setTag(null);
        String taskId = ChatUserManager.getInstance(context).getUserById(params);
        // From here on, only results carrying this task id fill the row; a lookup still running
        // for the session this view showed before is ignored.
        nameTv.setTag(taskId);
    }
}
