/*
 * Turns a list of chat messages into list rows, picking a sent or received layout for each message
 * by its type and direction, and filling in the text with smileys, image and video thumbnails,
 * voice length, sender names, avatars and a timestamp. getItemViewType maps each message to a view
 * type. getView inflates that type's layout when no recycled row is given, caches the row's child
 * views in a ViewHolder tag, then fills them and decides whether the time label shows. Sender
 * names and avatars come back asynchronously from ChatUserManager and BitmapUtils, and tags on the
 * name and icon views keep late answers from landing on rows that now show another message.
 * Tapping a failed send's marker posts RESEND_CODE with the message id to the caller's Handler;
 * taps on avatars and images start other activities.
 */
package com.torbelio.dream.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.ImageUtils;
import com.easemob.util.TextFormater;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ShowPictrueActivity;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.EaseImageCache;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.model.LoginUser;
import com.torbelio.dream.chat.util.TimeUtil;
import com.torbelio.dream.chat.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.torbelio.dream.chat.widget.utils.EaseImageUtils;
import com.torbelio.dream.chat.widget.utils.EaseSmileUtils;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.user.activity.FriendDataActivity;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.user.model.UserV0;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each adapter keeps the message list the caller passes in and reads it on every call, so the
 * caller edits that list and then calls notifyDataSetChanged for new rows to appear.
 */
public class ChatMsgAdapter extends BaseAdapter {
    private String TAG = "ChatMsgAdapter";
    /**
     * The fourteen type ids 0 through 13 each pair one kind of content with one direction.
     * ListView needs every value from getItemViewType to fall between 0 and getViewTypeCount()
     * minus one, or to be IGNORE_ITEM_VIEW_TYPE.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
    private static final int MESSAGE_TYPE_SENT_FILE = 10;
    private static final int MESSAGE_TYPE_RECV_FILE = 11;
    private static final int MESSAGE_TYPE_SENT_EXPRESSION = 12;
    private static final int MESSAGE_TYPE_RECV_EXPRESSION = 13;
    /**
     * The number of type ids above, which getViewTypeCount reports; adding a new type id means
     * raising it.
     */
    private static final int COUNT = 14;
    /**
     * 3 * 60 * 1000 = 180000 milliseconds. A row shows its time label only when its message is
     * more than this much later than the message in the row above.
     */
    private static final int time_delay = 3 * 60 * 1000;
    /**
     * The Activity that inflates rows, starts the profile, picture and friend screens, and is
     * passed to the network check and to ChatUserManager.
     */
    private Activity context;
    private ArrayList<EMMessage> list;
    /**
     * Gets the RESEND_CODE message posted when a failed-send marker is tapped.
     */
    private Handler handler;
    /**
     * Value of Message.what for the resend request; Message.obj carries the message id as a
     * String.
     */
    public static final int RESEND_CODE = 14;
    /**
     * One BitmapUtils instance, shared by all avatar loads this adapter starts.
     */
    private BitmapUtils bitmapUtils;
    private Map<String, EaseChatRowVoicePlayClickListener> listenerMap;

    /**
     * The list reference is stored as it is, with no copy, so getCount and getView always reflect
     * the caller's current contents.
     */
    public ChatMsgAdapter(Activity context, ArrayList<EMMessage> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        bitmapUtils = new BitmapUtils(context);
        listenerMap = new HashMap<String, EaseChatRowVoicePlayClickListener>();
    }

    /**
     * Row count follows the live list, so rows added to or removed from it appear after the next
     * notifyDataSetChanged.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when messages are inserted above a row.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Type follows content kind first, then direction. For example, a received image gives
     * MESSAGE_TYPE_RECV_IMAGE (5), and a sent text gives MESSAGE_TYPE_SENT_TXT (1). Kinds not
     * matched below return IGNORE_ITEM_VIEW_TYPE, which ListView does not recycle.
     */
    @Override
    public int getItemViewType(int position) {
        // Message types not listed below leave type at IGNORE_ITEM_VIEW_TYPE.
        int type = IGNORE_ITEM_VIEW_TYPE;
        // getItem returns Object, so the cast back to EMMessage is needed; it holds because the
        // list holds only EMMessage.
        EMMessage message = (EMMessage) getItem(position);
        // For a text message carrying em_is_big_expression = true, received gives 13 and sent
        // gives 12; without the attribute, or with false, it is 0 or 1.
        if (message.getType() == EMMessage.Type.TXT) {
            //文本消息，区分大表情
            type = message.getBooleanAttribute("em_is_big_expression", false) ?
                    (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_EXPRESSION : MESSAGE_TYPE_SENT_EXPRESSION)
                    : (message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            //image类型的消息
            type = message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;

        } else if (message.getType() == EMMessage.Type.LOCATION) {
            type = message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION : MESSAGE_TYPE_SENT_LOCATION;
        } else if (message.getType() == EMMessage.Type.VOICE) {
            type = message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            type = message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
        } else if (message.getType() == EMMessage.Type.FILE) {
            type = message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE : MESSAGE_TYPE_SENT_FILE;
        }
        return type;
    }


    /**
     * Must stay at least one more than the largest type id, 13; ListView sizes its recycle bins by
     * this count.
     */
    @Override
    public int getViewTypeCount() {
        return COUNT;
    }

    /**
     * Works in two passes. The first pass inflates a layout and caches its views when convertView
     * is null. The second pass fills the views for this message. ListView hands back a recycled
     * row only with the same view type, so the ViewHolder from the tag has the fields that the
     * second pass uses for this type.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final EMMessage message = list.get(position);

        Log.i(TAG, "sessiom = 00000 = " + message.toString());

        ViewHolder holder;
        // A null convertView means a fresh row. Inflating with a null root drops the layout_
        // attributes on the layout's root element, and the ListView gives the row default layout
        // params instead.
        if (convertView == null) {
            holder = new ViewHolder();
            // Each case binds only the views its layout contains, so holder fields for the other
            // layouts stay null on this row.
            switch (getItemViewType(position)) {
                // Sent layouts sit on the right and also carry sendFailImg, the failed-send marker
                // that the second pass shows for FAIL status.
                case MESSAGE_TYPE_SENT_TXT:
                    Log.i(TAG, "sessiom ==  111111  ==   MESSAGE_TYPE_SENT_TXT");
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_txt_send, null);
                    holder.nameRight = (TextView) convertView.findViewById(R.id.name_right);
                    holder.contentRight = (TextView) convertView.findViewById(R.id.content_right);
                    holder.iconRight = (ImageView) convertView.findViewById(R.id.icon_right);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_right);
                    holder.sendFailImg = (ImageView) convertView.findViewById(R.id.send_fail);
                    convertView.setTag(holder);
                    break;
                default: // location, file, big expression and cmd rows have no layout of their own
                // With no break, default runs on into this case, so types 12 and 13 and unmatched
                // kinds get the received-text layout. The second switch has no case for them, so
                // only the time label is filled on those rows.
                case MESSAGE_TYPE_RECV_TXT:
                    Log.i(TAG, "sessiom ==  111111  ==   MESSAGE_TYPE_SENT_TXT");
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_txt_receive, null);
                    holder.nameLeft = (TextView) convertView.findViewById(R.id.name_left);
                    holder.contentLeft = (TextView) convertView.findViewById(R.id.content_left);
                    holder.iconLeft = (ImageView) convertView.findViewById(R.id.icon_left);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.layout_left = (LinearLayout) convertView.findViewById(R.id.layout_left);
                    convertView.setTag(holder);
                    break;
                // The received image layout has no content text; img_left holds the thumbnail.
                case MESSAGE_TYPE_RECV_IMAGE:
                    Log.i(TAG, "sessiom ==  111111  ==   MESSAGE_TYPE_SENT_IMAGE");
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_image_receive, null);
                    holder.nameLeft = (TextView) convertView.findViewById(R.id.name_left);
                    holder.iconLeft = (ImageView) convertView.findViewById(R.id.icon_left);
                    holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.layout_left = (LinearLayout) convertView.findViewById(R.id.layout_left);
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_SENT_IMAGE:
                    Log.i(TAG, "sessiom ==  111111  ==   MESSAGE_TYPE_SENT_IMAGE");
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_image_send, null);
                    holder.nameRight = (TextView) convertView.findViewById(R.id.name_right);
                    holder.iconRight = (ImageView) convertView.findViewById(R.id.icon_right);
                    holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_right);
                    holder.sendFailImg = (ImageView) convertView.findViewById(R.id.send_fail);
                    convertView.setTag(holder);
                    break;
                // Only the received voice layout binds img_unread, the dot shown until the voice
                // message has been listened to.
                case MESSAGE_TYPE_RECV_VOICE:
                    Log.i(TAG, "sessiom ==  111111  ==   MESSAGE_TYPE_SENT_VOICE");
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_voice_receive, null);
                    holder.nameLeft = (TextView) convertView.findViewById(R.id.name_left);
                    holder.iconLeft = (ImageView) convertView.findViewById(R.id.icon_left);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
                    holder.second_left = (TextView) convertView.findViewById(R.id.second_left);
                    holder.layout_left = (LinearLayout) convertView.findViewById(R.id.layout_left);
                    holder.img_unread = (ImageView) convertView.findViewById(R.id.img_unread_voice);
                    convertView.setTag(holder);
                    break;
                // The sent voice layout binds no img_unread, so holder.img_unread stays null for
                // these rows.
                case MESSAGE_TYPE_SENT_VOICE:
                    Log.i(TAG, "sessiom ==  111111  ==   MESSAGE_TYPE_SENT_VOICE");
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_voice_send, null);
                    holder.nameRight = (TextView) convertView.findViewById(R.id.name_right);
                    holder.iconRight = (ImageView) convertView.findViewById(R.id.icon_right);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                    holder.second_right = (TextView) convertView.findViewById(R.id.second_right);
                    holder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_right);
                    holder.sendFailImg = (ImageView) convertView.findViewById(R.id.send_fail);
                    convertView.setTag(holder);
                    break;
                // Both video layouts bind the same view ids: the thumbnail is imageView, and the
                // duration and file size go in timeLengthView and sizeView.
                case MESSAGE_TYPE_RECV_VIDEO:
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_video_receive, null);
                    holder.nameLeft = (TextView) convertView.findViewById(R.id.name_left);
                    holder.iconLeft = (ImageView) convertView.findViewById(R.id.icon_left);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.bubble = (RelativeLayout) convertView.findViewById(R.id.bubble);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
                    holder.chatting_video_data_area = (LinearLayout) convertView.findViewById(R.id.chatting_video_data_area);
                    holder.sizeView = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLengthView = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playView = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_SENT_VIDEO:
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_video_send, null);
                    holder.nameRight = (TextView) convertView.findViewById(R.id.name_right);
                    holder.iconRight = (ImageView) convertView.findViewById(R.id.icon_right);
                    holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.bubble = (RelativeLayout) convertView.findViewById(R.id.bubble);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
                    holder.chatting_video_data_area = (LinearLayout) convertView.findViewById(R.id.chatting_video_data_area);
                    holder.sizeView = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLengthView = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playView = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // Reuses the ViewHolder stored when this row was first inflated, which saves repeating
            // the findViewById lookups on every scroll.
            holder = (ViewHolder) convertView.getTag();

        }
        // Called again rather than cached from the first switch; it returns the same type for the
        // same position as long as the list is unchanged between the two calls.
        switch (getItemViewType(position)) {
            case MESSAGE_TYPE_SENT_TXT:
                Log.i(TAG, "sessiom == 2222 == txt = " + message.getType());
                // The TXT check in getItemViewType guarantees the body is a TextMessageBody here.
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                // Replaces emoticon codes in the text with image spans; setText with
                // BufferType.SPANNABLE below keeps those spans.
                Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
                Log.i(TAG, "sessiom = == 444444 = direct === SEND");
                // In group or chat-room chats the name is the local user's name, otherwise the
                // recipient id; both branches then hide the name view.
                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameRight.setText(LoginUser.getUserName());
                    holder.nameRight.setVisibility(View.GONE);
                } else {
                    holder.nameRight.setText(message.getTo());
                    holder.nameRight.setVisibility(View.GONE);
                }
                holder.contentRight.setText(span, TextView.BufferType.SPANNABLE);
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MineActivity.class);
                        context.startActivity(intent);
                    }
                });
                // Reset first, because a recycled row may still show the marker from an earlier
                // failed message. The switch below only handles SUCCESS and FAIL, so other
                // statuses leave the marker hidden.
                holder.sendFailImg.setVisibility(View.GONE);
                Log.i(TAG, "EMMessage status == " + message.status);
                switch (message.status) {
                    case SUCCESS:
                        holder.sendFailImg.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendFailImg.setVisibility(View.VISIBLE);
                }
                // Message.obtain takes a Message from the shared pool. The handler gets what =
                // RESEND_CODE and obj = the message id captured when this row was bound.
                holder.sendFailImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message m = Message.obtain();
                        m.what = RESEND_CODE;
                        m.obj = message.getMsgId();
                        handler.sendMessage(m);
                    }
                });
                Log.i(TAG, "EMMessage = == delivered=" + message.isDelivered());

                //这里默认都代表是自己发送出去的
                showIcon(Login.getPhotoUrl(), holder.iconRight);
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MineActivity.class));
                    }
                });

                break;
            // Received text rows show the sender's id at first; showGroupInfo or showUserInfo
            // replaces it when the lookup answers.
            case MESSAGE_TYPE_RECV_TXT:
                Log.i(TAG, "sessiom == 2222 == txt = " + message.getType());
                TextMessageBody txtBody1 = (TextMessageBody) message.getBody();
                Spannable span1 = EaseSmileUtils.getSmiledText(context, txtBody1.getMessage());
                Log.i(TAG, "sessiom = == 444444 = direct === RECEIVE");
                holder.nameLeft.setText(message.getFrom());

                holder.contentLeft.setText(span1, TextView.BufferType.SPANNABLE);
                // For group and chat-room messages getTo() is the group id, so showGroupInfo looks
                // up the sender among that group's members; single chats look up the sender
                // directly.
                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameLeft.setVisibility(View.VISIBLE);
                    showGroupInfo(message.getFrom(), message.getTo(), holder.nameLeft, holder.iconLeft);
                } else {
                    holder.nameLeft.setVisibility(View.GONE);
                    showUserInfo(message.getFrom(), holder.nameLeft, holder.iconLeft);
                }
                // Tapping the sender's avatar opens the friend screen for the sender id.
                holder.iconLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jumpToFriend(message.getFrom());
                    }
                });
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                // The body is final so that the click listener below can use its remote URL after
                // getView returns.
                final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                Log.i(TAG, "sessiom ==  2222 == image=== " + message.getType());
                Log.i(TAG, "sessiom = == 444444 = direct === RECEIVE");
                holder.nameLeft.setText(message.getFrom());
                // The thumbnail is requested only once a local URL is set. Both paths are then
                // built by EaseImageUtils from the remote and thumbnail URLs, not taken from
                // getLocalUrl.
                if (imgBody.getLocalUrl() != null) {
                    String remotePath = imgBody.getRemoteUrl();
                    String filePath = EaseImageUtils.getImagePath(remotePath);
                    String thumbRemoteUrl = imgBody.getThumbnailUrl();
                    String thumbnailPath = EaseImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                    showImageView(thumbnailPath, holder.img_left, filePath, message);
                }

                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameLeft.setVisibility(View.VISIBLE);
                    showGroupInfo(message.getFrom(), message.getTo(), holder.nameLeft, holder.iconLeft);
                } else {
                    holder.nameLeft.setVisibility(View.GONE);
                    showUserInfo(message.getFrom(), holder.nameLeft, holder.iconLeft);
                }
                holder.iconLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jumpToFriend(message.getFrom());
                    }
                });
                // Tapping opens the full remote image.
                final String path = imgBody.getRemoteUrl();
                // Received images open the remote URL, while sent images open the local file path.
                holder.img_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPicture(path);
                    }
                });
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                final ImageMessageBody imgBody1 = (ImageMessageBody) message.getBody();
                Log.i(TAG, "sessiom ==  2222 == image=== " + message.getType());
                Log.i(TAG, "sessiom = == 444444 = direct === SEND");
                // A sent image already exists on the device, so its local path is both the
                // full-size source and the base for the thumbnail path.
                final String filePath = imgBody1.getLocalUrl();
                Log.i(TAG, "sessiom ==== filePath === " + filePath);
                // When there is no local path, no thumbnail load starts for this row.
                if (filePath != null) {
                    showImageView(EaseImageUtils.getThumbnailImagePath(filePath), holder.img_right, filePath, message);
                }
                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameRight.setText(LoginUser.getUserName());
                    holder.nameRight.setVisibility(View.GONE);
                } else {
                    holder.nameRight.setText(message.getTo());
                    holder.nameRight.setVisibility(View.GONE);
                }
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MineActivity.class);
                        context.startActivity(intent);
                    }
                });

                //这里默认都代表是自己发送出去的
                showIcon(Login.getPhotoUrl(), holder.iconRight);
                // Opens the viewer on the local file path captured when this row was bound.
                holder.img_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPicture(filePath);
                    }
                });
                // Reset for recycled rows, as in the sent-text case; only FAIL shows the marker
                // after the switch below.
                holder.sendFailImg.setVisibility(View.GONE);
                holder.sendFailImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message m = Message.obtain();
                        m.what = RESEND_CODE;
                        m.obj = message.getMsgId();
                        handler.sendMessage(m);
                    }
                });
                Log.i(TAG, "EMMessage status == " + message.status);
                // Status values other than SUCCESS and FAIL match no case and leave the marker
                // hidden.
                switch (message.status) {
                    case SUCCESS:
                        holder.sendFailImg.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendFailImg.setVisibility(View.VISIBLE);
                }
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MineActivity.class));
                    }
                });

                break;
            // Received voice messages show a length label, a play icon and an unread dot; tapping
            // anywhere in layout_left plays the message.
            case MESSAGE_TYPE_RECV_VOICE:
                Log.i(TAG, "sessiom = ==2222= voice === " + message.getType());
                Log.i(TAG, "sessiom = == 444444 = direct === RECEIVE");
                holder.nameLeft.setText(message.getFrom());

                // Copied to final locals so the click listener can pass the same views to
                // playVoice.
                final ImageView imageView = holder.img_left;
                final TextView second = holder.second_left;
                final ImageView unread = holder.img_unread;
                showVoiceView(message, second, imageView, unread);
                // The whole bubble is the tap target, not just the speaker icon.
                holder.layout_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playVoice(message, second, imageView, unread);
                    }
                });
                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameLeft.setVisibility(View.VISIBLE);
                    showGroupInfo(message.getFrom(), message.getTo(), holder.nameLeft, holder.iconLeft);
                } else {
                    holder.nameLeft.setVisibility(View.GONE);
                    showUserInfo(message.getFrom(), holder.nameLeft, holder.iconLeft);
                }
                holder.iconLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToFriend(message.getFrom());
                    }
                });

                break;
            case MESSAGE_TYPE_SENT_VOICE:
                Log.i(TAG, "sessiom = == 444444 = direct === SEND");
                final ImageView imageView1 = holder.img_right;
                final TextView second1 = holder.second_right;
                // holder.img_unread is null for sent voice rows. showVoiceView only touches it for
                // received messages.
                final ImageView unread1 = holder.img_unread;
                showVoiceView(message, second1, imageView1, unread1);
                holder.layout_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(message, second1, imageView1, unread1);
                    }
                });
                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameRight.setText(LoginUser.getUserName());
                    holder.nameRight.setVisibility(View.GONE);
                } else {
                    holder.nameRight.setText(message.getTo());
                    holder.nameRight.setVisibility(View.GONE);
                }
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MineActivity.class);
                        context.startActivity(intent);
                    }
                });
                //这里默认都代表是自己发送出去的
                showIcon(Login.getPhotoUrl(), holder.iconRight);
                // Marker reset for recycled rows; the status switch below shows it only on FAIL.
                holder.sendFailImg.setVisibility(View.GONE);
                Log.i(TAG, "EMMessage status == " + message.status);
                holder.sendFailImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message m = Message.obtain();
                        m.what = RESEND_CODE;
                        m.obj = message.getMsgId();
                        handler.sendMessage(m);
                    }
                });
                switch (message.status) {
                    case SUCCESS:
                        holder.sendFailImg.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendFailImg.setVisibility(View.VISIBLE);
                }
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MineActivity.class));
                    }
                });
                break;
            // Received video rows get the thumbnail, duration and size first, then the sender name
            // and avatar lookup.
            case MESSAGE_TYPE_RECV_VIDEO:
                holder.nameLeft.setText(message.getFrom());
                showVideo(message, holder.imageView, holder.timeLengthView, holder.sizeView);
                if (message.getChatType().equals(EMMessage.ChatType.ChatRoom)
                        || message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                    holder.nameLeft.setVisibility(View.VISIBLE);
                    showGroupInfo(message.getFrom(), message.getTo(), holder.nameLeft, holder.iconLeft);
                } else {
                    holder.nameLeft.setVisibility(View.GONE);
                    showUserInfo(message.getFrom(), holder.nameLeft, holder.iconLeft);
                }
                holder.iconLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToFriend(message.getFrom());
                    }
                });
                break;
            // Sent video rows fill only the thumbnail, duration, size and the local user's avatar;
            // their layout has no failed-send marker.
            case MESSAGE_TYPE_SENT_VIDEO:
                showVideo(message, holder.imageView, holder.timeLengthView, holder.sizeView);
                //这里默认都代表是自己发送出去的
                showIcon(Login.getPhotoUrl(), holder.iconRight);
                holder.iconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MineActivity.class));
                    }
                });
                break;
        }

        //设置时间




        holder.time.setText(TimeUtil.showMsgTime(message.getMsgTime()));


        // msgTime is in milliseconds. For example, a previous message at 10:00:00 and this one at
        // 10:03:01 differ by 181000, which is more than 180000, so the time is shown. An exact
        // three-minute gap keeps it hidden. INVISIBLE keeps the space the label takes, so row
        // heights do not change. The first row has no predecessor and always shows its time.
        long m_time = Long.valueOf(message.getMsgTime());

        // Only a row with a row above it can compare times. The list is assumed to run oldest
        // first: a previous message newer than this one makes the difference negative, so the time
        // label stays hidden.
        if (position - 1 >= 0) {
            EMMessage previousMessage = list.get(position - 1);
            long t_time = Long.valueOf(previousMessage.getMsgTime());
            if (m_time - t_time > time_delay) {
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.time.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * One per inflated row, stored as the row's tag. Only the fields for the inflated layout are
     * set. For example, a sent-text row sets nameRight, contentRight, iconRight, time,
     * layout_right and sendFailImg, and leaves the rest null.
     */
    class ViewHolder {
        private TextView nameLeft;
        private TextView contentLeft;
        private ImageView iconLeft;
        private TextView nameRight;
        private TextView contentRight;
        private ImageView iconRight;
        /**
         * Every layout case in getView sets this field, so the timestamp code after the second
         * switch can run for any row.
         */
        private TextView time;
        private ImageView img_left;
        private ImageView img_right;
        /**
         * Set only for received voice rows.
         */
        private ImageView img_unread;
        private LinearLayout layout_left;
        private LinearLayout layout_right;
        private TextView second_left;
        private TextView second_right;
        /**
         * Set only for the sent text, image and voice layouts.
         */
        private ImageView sendFailImg;
        /**
         * 视频
         */
        private RelativeLayout bubble;
        /**
         * The video thumbnail; the other video fields are filled only for video layouts.
         */
        private ImageView imageView;
        private TextView sizeView;
        private TextView timeLengthView;
        private ImageView playView;
        private LinearLayout chatting_video_data_area;
    }

    /**
     * Checks EaseImageCache under the thumbnail path first. On a miss, an AsyncTask decodes the
     * image off the main thread, scaled to fit 160 by 160, and caches it under the same key, even
     * when the sent-image fallback decoded the full-size file. Returns true on every path.
     */
    private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath, final EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
        } else {
            // The decoded bitmap goes to the ImageView captured here, which a scrolled list may
            // since have given to another message; the notifyDataSetChanged at the end makes
            // visible rows bind again from the cache.
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    File file = new File(thumbernailPath);
                    // A thumbnail file already on disk is preferred over any other source.
                    if (file.exists()) {
                        return EaseImageUtils.decodeScaleImage(thumbernailPath, 160, 160);
                    } else {
                        // With no thumbnail on disk, a sent image can still be decoded from its
                        // full-size local file. A received image has no local fallback, so the
                        // result is null.
                        if (message.direct == EMMessage.Direct.SEND) {
                            return EaseImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
                        } else {
                            return null;
                        }
                    }
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    if (image != null) {
                        iv.setImageBitmap(image);
                        EaseImageCache.getInstance().put(thumbernailPath, image);
                    } else {
                        // A null image for a message whose status is FAIL, when LYNetWorkUtils
                        // reports the network enabled, asks the chat manager to fetch the message
                        // again on a new thread.
                        if (message.status == EMMessage.Status.FAIL) {
                            if (LYNetWorkUtils.checkEnable(context)) {
                                new Thread(new Runnable() {

                                    public void run() {
                                        EMChatManager.getInstance().asyncFetchMessage(message);
                                    }
                                }).start();
                            }
                        }
                    }
                    // Runs after every decode, with or without a result, so the list binds its
                    // visible rows again; a row whose thumbnail is now cached picks it up straight
                    // away.
                    notifyDataSetChanged();
                }
            }.execute();

        }
        return true;
    }

    /**
     * The length label shows the seconds followed by a double quote, for example 5 gives 5". A
     * length of 0 or less hides the label with INVISIBLE, so the bubble keeps its width.
     */
    private void showVoiceView(final EMMessage message, final TextView voiceLengthView, ImageView voiceImageView, ImageView statusImageView) {
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        final int len = voiceBody.getLength();
        if (len > 0) {
            voiceLengthView.setText(voiceBody.getLength() + "\"");
            voiceLengthView.setVisibility(View.VISIBLE);
        } else {
            voiceLengthView.setVisibility(View.INVISIBLE);
        }
        // 当前消息未在播放时显示静态语音图标
        if (EaseChatRowVoicePlayClickListener.playMsgId == null || !EaseChatRowVoicePlayClickListener.playMsgId.equals(message.getMsgId()) || !EaseChatRowVoicePlayClickListener.isPlaying) {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                voiceImageView.setImageResource(R.drawable.voice_l_3);
            } else {
                voiceImageView.setImageResource(R.drawable.voice_r_3);
            }
        }

        // Only received messages have an unread dot; it is shown until isListened() is true.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                // hide the unread icon
                statusImageView.setVisibility(View.INVISIBLE);
            } else {
                statusImageView.setVisibility(View.VISIBLE);
            }

        }
        Log.i("voice", "playVoice  === 00000");
    }

    /**
     * Playback state lives in the shared EaseChatRowVoicePlayClickListener instance; this adapter
     * is passed to doVoice along with the icon and unread dot for this row.
     */
    private void playVoice(EMMessage message, TextView second, ImageView voiceIcon, ImageView unreadDot) {

        Log.i("voice", "playVoice  === onclick");
        EaseChatRowVoicePlayClickListener.getInstance(context).doVoice(message, voiceIcon, unreadDot, this);
    }

    /**
     * The duration is formatted from seconds by DateUtils.toTimeBySecond. A received video's size
     * comes from the body's reported file length; a sent video's size comes from the local file,
     * and only when that file exists.
     */
    private void showVideo(final EMMessage message, final ImageView imageView, final TextView timeLengthView, TextView sizeView) {
        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();

        if (videoBody.getLocalThumb() != null) {

            showVideoThumbView(videoBody.getLocalThumb(), imageView, videoBody.getThumbnailUrl(), message);
        }
        if (videoBody.getLength() > 0) {
            String time = DateUtils.toTimeBySecond(videoBody.getLength());
            timeLengthView.setText(time);
        }
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                sizeView.setText(size);
            }
        } else {
            if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
                String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
                sizeView.setText(size);
            }
        }

        // A received video still INPROGRESS shows the default image. Otherwise the default image
        // is set first, and the local thumbnail loads over it when one is set.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.status == EMMessage.Status.INPROGRESS) {
                imageView.setImageResource(R.drawable.ease_default_image);
            } else {
                imageView.setImageResource(R.drawable.ease_default_image);
                if (videoBody.getLocalThumb() != null) {
                    showVideoThumbView(videoBody.getLocalThumb(), imageView, videoBody.getThumbnailUrl(), message);
                }
            }
        }
    }

    /**
     * Works like showImageView, but keyed by the local thumbnail path and decoded with the SDK's
     * ImageUtils at 160 by 160. There is no fallback source and no notifyDataSetChanged. A FAIL
     * message with the network enabled is fetched again from onPostExecute, on the main thread.
     */
    private void showVideoThumbView(final String localThumb, final ImageView iv, String thumbnailUrl, final EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = EaseImageCache.getInstance().get(localThumb);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);

        } else {
            new AsyncTask<Void, Void, Bitmap>() {
                protected Bitmap doInBackground(Void... params) {
                    if (new File(localThumb).exists()) {
                        return ImageUtils.decodeScaleImage(localThumb, 160, 160);
                    } else {
                        return null;
                    }
                }

                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        EaseImageCache.getInstance().put(localThumb, result);
                        iv.setImageBitmap(result);

                    } else {
                        if (message.status == EMMessage.Status.FAIL) {
                            if (LYNetWorkUtils.checkEnable(context)) {

                                EMChatManager.getInstance().asyncFetchMessage(message);
                            }
                        }
                    }
                }
            }.execute();
        }

    }

    /**
     * Looks up a single-chat user by id. The request's taskId is stored as the name view's tag.
     * When the lookup succeeds, the name becomes the nickname, or "用户" if the nickname is empty,
     * and the photo is loaded (a relative path under a fixed host). The update applies when
     * getRemoteUserFailed is false and the row has not been bound to another message since.
     */
    private void showUserInfo(final String uId, final TextView nameTv, final ImageView userIcon) {
        Log.i(TAG, "showUserInfo ---------0000");
        // The params carry the user id and the listener; ChatUserManager answers through
        // onReceiveUserResult, either during getUserById or later.
        ChatUserManager.UserManagerParams param = new ChatUserManager.UserManagerParams(uId, new ChatUserManager.UserManagerListener() {

            @Override
            public void onReceiveUserResult(ChatUserManager.UserManagerResult uResult) {
                boolean shouldRefresh = false;
                // A failed remote lookup leaves the name and avatar as they are.
                if (!uResult.getRemoteUserFailed) {
                    Log.i(TAG, "showUserInfo ---------uid==" + (String) nameTv.getTag() + "-----taskId==" + uResult.taskId);
                    String id = (String) nameTv.getTag();
                    // null while a cached user answers, before getUserById returns; otherwise only
                    // the row's latest lookup fills it
                    if (id == null || id.equals(uResult.taskId)) {
                        shouldRefresh = true;
                    }
                }
                Log.i(TAG, "showUserInfo ---------getRemoteUserFailed----" + shouldRefresh);
                if (shouldRefresh) {
                    // backUsers is keyed by user id, so this reads the user this row asked for.
                    UserV0 userV0 = uResult.backUsers.get(uId);
                    Log.i(TAG, "showUserInfo ---------1111----" + userV0.toString());
                    String name = userV0.getNickName();
                    Log.i(TAG, "userV0 === " + userV0.toString());

                    // An empty nickname falls back to a fixed placeholder text rather than the raw
                    // id.
                    if (!LYStringUtil.isNULL(name)) {
                        nameTv.setText(name);
                    } else {
                        nameTv.setText("用户");
                    }
                    String url = userV0.getUserPhoto();
                    if (!LYStringUtil.isNULL(url)) {
                        // A full URL is used as it is; a relative photo path gets a host prefix.
                        final String path = url.startsWith("http") ? url : "http://sso.chatapp.example" + url;
                        Log.i(TAG, "userV0 =showUserInfo== path==" + path);
                        loadHeaderImageView(path, userIcon);
                    }
                }
            }

        });
        // The order matters: clear the tag, start the request, then store its task id. An answer
        // that arrives before the tag is set sees null and is applied; any later answer must carry
        // the stored task id.
        nameTv.setTag(null);
        String taskId = ChatUserManager.getInstance(context).getUserById(param);
        nameTv.setTag(taskId);
    }

    /**
     * id is the sender and groupId is the group (the message's getTo()). On success the sender is
     * found among the group's members, and their show name and photo are used. On failure only the
     * photo is set, from getUserVO(id), the cached sender, and the name keeps whatever text it had.
     * Neither applies once the row has been bound to another message.
     */
    private void showGroupInfo(final String id, final String groupId, final TextView nameTv, final ImageView userIcon) {
        // Uses the same tag scheme on nameTv as showUserInfo, so a row's latest lookup, user or
        // group, is the only one whose answer is applied.
        Log.i(TAG, "showGroupInfo ---------0000");

        ChatUserManager.UserManagerParams param = new ChatUserManager.UserManagerParams(groupId, new ChatUserManager.GroupManagerListener() {

            @Override
            public void onReceiveUserResult(ChatUserManager.GroupManagerResult uResult) {
                boolean shouldRefresh = false;
                String tagId = (String) nameTv.getTag();
                // null while a cached group answers, before getGroupById returns; another id means
                // the row shows another message now, which this answer must not fill
                if (tagId != null && !tagId.equals(uResult.taskId)) {
                    return;
                }
                // Only a successful group fetch updates the name; the else branch below only sets
                // an avatar from the cached user.
                if (!uResult.getRemoteUserFailed) {
                    Log.i(TAG, "showGroupInfo ---------uid==" + tagId + "-----taskId==" + uResult.taskId);
                    shouldRefresh = true;
                }
                Log.i(TAG, "showGroupInfo ---------getRemoteUserFailed----" + uResult.getRemoteUserFailed);
                if (shouldRefresh) {
                    // groupMap is keyed by group id; a missing group or member list leaves the row
                    // unchanged.
                    Group group = uResult.groupMap.get(groupId);
                    Log.i(TAG, "showGroupInfo ---------1111----" + group);
                    if (group != null && group.getUserV0s() != null) {

                        // Members are matched by user id; when the sender is not among the
                        // members, neither the name nor the avatar changes.
                        for (UserV0 userV0 : group.getUserV0s()) {
                            if (userV0.getUserId().equals(id)) {
                                String name = userV0.getShowName();
                                Log.i(TAG, "showGroupInfo ---------2222222 === " + userV0.getShowName());
                                if (!LYStringUtil.isNULL(name)) {
                                    nameTv.setText(name);
                                } else {
                                    nameTv.setText("用户");
                                }
                                String url = userV0.getUserPhoto();
                                if (!LYStringUtil.isNULL(url)) {
                                    // loadImageView puts the fixed host in front of the photo path
                                    // without checking for a full URL first.
                                    loadImageView(url, userIcon);
                                }
                            }
                        }
                    }
                } else {
                    // The fallback reads the sender from ChatUserManager's cache by id; no cached
                    // user means no avatar change.
                    UserV0 user = ChatUserManager.getInstance(context).getUserVO(id);
                    if (user != null) {
                        String url = user.getUserPhoto();
                        if (!LYStringUtil.isNULL(url)) {
                            loadImageView(url, userIcon);
                        }
                    }

                }
            }

        });
        // Same order as in showUserInfo: clear the tag, start the request, then store the task id.
        nameTv.setTag(null);
        String taskId = ChatUserManager.getInstance(context).getGroupById(param);
        nameTv.setTag(taskId);
    }

    /**
     * An empty URL leaves the icon showing whatever image it had, including an avatar left over on
     * a recycled row.
     */
    private void showIcon(String url, ImageView icon) {
        if (!LYStringUtil.isNULL(url)) {
            loadHeaderImageView(url, icon);
        }
    }

    /**
     * 显示图片
     *
     * @param path
     */
    private void showPicture(String path) {
        // The path extra is a remote URL for received images and a local file path for sent ones.
        Intent intent = new Intent(context, ShowPictrueActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * 跳转到好友信息界面
     *
     * @param id
     */
    private void jumpToFriend(String id) {
        // The friend screen receives the user id in the extra named id.
        Intent intent = new Intent(context, FriendDataActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The path is always joined to the fixed host with a slash. The full URL is stored as the
     * icon's tag before the load starts, and on completion the bitmap is shown only when the tag
     * read from the icon equals the tag read from the callback's view; otherwise, and on failure,
     * the default avatar is shown.
     */
    private void loadImageView(String path, final ImageView icon) {

        if (!LYStringUtil.isNULL(path)) {
            Log.i(TAG, "url === path==" + path);
            final String url;
            url = "http://chatapp.example/" + path;
            Log.i(TAG, "url === " + url + "------index");
            icon.setTag(url);
            bitmapUtils.display(icon, url, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    String currentUrl = (String) icon.getTag();
                    String tagUrl = (String) view.getTag();
                    Log.i(TAG, "l === " + currentUrl + "------l1===" + tagUrl);
                    if (tagUrl.equals(currentUrl)) {
                        icon.setImageBitmap(bitmap);
                    } else {
                        icon.setImageResource(R.drawable.em_default_avatar);
                    }
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    icon.setImageResource(R.drawable.em_default_avatar);
                }
            });
        }
    }

    /**
     * Same as loadImageView, except that a path starting with http is used unchanged and any other
     * path is joined to the fixed host. For example, img/a.png becomes the host, a slash, then
     * img/a.png. After each completed load the icon's tag is set to an empty string.
     */
    private void loadHeaderImageView(String path, final ImageView icon) {

        if (!LYStringUtil.isNULL(path)) {
            Log.i(TAG, "url === path==" + path);
            final String url;
            if (path.startsWith("http")) {
                url = path;
            } else {
                url = "http://chatapp.example/" + path;
            }
            Log.i(TAG, "url === " + url + "------index");
            icon.setTag(url);
            bitmapUtils.display(icon, url, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    String currentUrl = (String) icon.getTag();
                    String tagUrl = (String) view.getTag();
                    Log.i(TAG, "l === " + currentUrl + "------l1===" + tagUrl);
                    if (tagUrl.equals(currentUrl)) {
                        icon.setImageBitmap(bitmap);
                    } else {
                        icon.setImageResource(R.drawable.em_default_avatar);
                    }
                    icon.setTag("");
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    icon.setImageResource(R.drawable.em_default_avatar);
                }
            });
        }
    }

    /**
     * 停止播放语音
     */
    public void stopPlayVoice() {
        // stop play voice
        if (EaseChatRowVoicePlayClickListener.currentPlayListener != null) {
            // currentPlayListener is static, so this stops whichever voice message is playing from
            // any row; it does nothing when none is set.
            EaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

}
