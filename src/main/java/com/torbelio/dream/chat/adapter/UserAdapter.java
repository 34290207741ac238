/*
 * Adapter for a member list. Each row shows a display name with the search key highlighted, loads
 * the avatar asynchronously, and can show a remove button. Removal itself happens elsewhere: a tap
 * only posts a message to the supplied Handler. Recycled rows are guarded by tagging the avatar
 * view with the URL it currently expects.
 */
package com.torbelio.dream.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.arocklite.utils.LYStringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.util.TextUtil;
import com.torbelio.dream.user.model.UserV0;

import java.util.ArrayList;

/**
 * 群成员列表: 群名片(高亮搜索词)和头像; canDelete 时每行有"移除", 点击向 handler 发 what=2, obj=成员 userId
 */
public class UserAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserV0> list;
    private Handler handler;
    private boolean canDelete;
    private String key = "";
    private int color;
    private BitmapUtils bitmapUtils;

    public UserAdapter(Context context, ArrayList<UserV0> list, Handler handler, boolean canDelete) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        this.canDelete = canDelete;
        color = context.getResources().getColor(R.color.tap_press);
        // One BitmapUtils per adapter, shared by all rows.
        bitmapUtils = new BitmapUtils(context);
    }

    public void setKey(String key) {
        this.key = key;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_list_layout, null);
        }
        final UserV0 user = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.user_name);
        // String.valueOf turns a null show name into the text "null" instead of throwing.
        name.setText(TextUtil.highlight(String.valueOf(user.getShowName()), key, color));
        final ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
        // Reset to the default avatar first, so a recycled row does not keep showing the previous
        // member's photo while the new one loads.
        icon.setImageResource(R.drawable.em_default_avatar);
        final String url = "http://images.example/" + user.getUserPhoto();
        // The tag records which URL this row now expects; the load callback compares against it.
        icon.setTag(url);
        // With no photo name, the row keeps the default avatar and no load starts.
        if (!LYStringUtil.isNULL(user.getUserPhoto())) {
            bitmapUtils.display(icon, url, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // 行被复用后不再显示旧头像
                    if (url.equals(icon.getTag())) {
                        icon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(View view, String uri, Drawable drawable) {
                    // If the load fails, the row falls back to the default avatar.
                    icon.setImageResource(R.drawable.em_default_avatar);
                }
            });
        }
        View remove = convertView.findViewById(R.id.remove_btn);
        // GONE rather than INVISIBLE, so the row gives up the button's space when removal is not
        // allowed.
        remove.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the member captured when this row was bound; rebinding the row replaces
                // the listener with one for the new member.
                handler.sendMessage(Message.obtain(handler, 2, user.getUserId()));
            }
        });
        return convertView;
    }
}
