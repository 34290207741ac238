/*
 * Fills a group member list with each member's photo and display name, and draws the last position
 * as a delete entry. Photo paths get the image server prefix. Each bind drops the cached bitmap
 * for that URL before loading it again, and the URL sits in the icon's tag while the load runs.
 */
package com.torbelio.dream.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.user.model.UserV0;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;

public class GroupUserAdapter extends BaseAdapter {


    String TAG = "GroupUserAdapter";
    private Context context;
    private ArrayList<UserV0> friends;
    private BitmapUtils bitmapUtils;

    public GroupUserAdapter(Context context, ArrayList<UserV0> friends) {
        this.context = context;
        // The caller's list is kept by reference and read on each call, so in-place changes appear
        // after notifyDataSetChanged.
        this.friends = friends;

        bitmapUtils = new BitmapUtils(context);

    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_number_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        final UserV0 friend = (UserV0) getItem(position);

        // the last item is the delete entry
        if (getCount() - 1 == position) {
            holder.icon.setImageResource(R.drawable.delete_1);
            holder.name.setText("");
        } else {
            // With 5 entries the delete entry is at position 4; the other positions set the name
            // only when it is non-empty.
            if (!LYStringUtil.isNULL(friend.getShowName()))
                holder.name.setText(friend.getShowName());
        }


        String url = friend.getUserPhoto();
        // The stored photo path is always treated as relative and prefixed with the image server
        // base.
        if (!LYStringUtil.isNULL(url)) {
            url = "http://images.example/" + url;
            Log.i("GroupUserAdapter", "url ==1111= " + url);
            loadImageView(url, holder.icon);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
    }


    private void loadImageView(String path, final ImageView icon) {

        if (!LYStringUtil.isNULL(path)) {

            icon.setTag(path);
            // Dropping the cached bitmap for this URL makes the display call fetch it again on
            // every bind instead of reusing an earlier copy.
            bitmapUtils.clearCache(path);
            bitmapUtils.display(icon, path, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    String currentUrl = (String) icon.getTag();
                    String tagUrl = (String) view.getTag();
                    Log.i(TAG, "l === " + currentUrl + "------l1===" + tagUrl);
                    // The bitmap is shown only when the icon's tag equals the loaded view's tag;
                    // otherwise the default avatar appears, and the tag is reset afterwards.
                    if (tagUrl.equals(currentUrl)) {
                        Log.i(TAG, "l === yes");
                        icon.setImageBitmap(bitmap);
                    } else {
                        Log.i(TAG, "l === no");
                        icon.setImageResource(R.drawable.em_default_avatar);
                    }
                    icon.setTag("");
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    // A failed load falls back to the default avatar.
                    icon.setImageResource(R.drawable.em_default_avatar);
                }
            });
        }
    }


}
