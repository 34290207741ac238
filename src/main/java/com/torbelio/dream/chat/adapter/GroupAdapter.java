/*
 * List adapter for groups that shows each group name with the text matching key highlighted in one
 * colour. key is protected and starts empty so subclasses can set it. Rows are recycled through
 * convertView, and only the name view is filled.
 */
package com.torbelio.dream.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.util.TextUtil;

import java.util.ArrayList;

/**
 * 群组列表; 群名中与 key 相同的文字高亮(key 为空则不高亮)
 */
public class GroupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Group> list;
    /**
     * Empty means nothing is highlighted; after changing it, call notifyDataSetChanged to redraw
     * the visible rows.
     */
    protected String key = "";
    private int color;

    public GroupAdapter(Context context, ArrayList<Group> list) {
        this.context = context;
        this.list = list;
        // The highlight colour is read from resources once, at construction.
        color = context.getResources().getColor(R.color.tap_press);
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
        // The row id is just the position, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_list_layout, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.username);
        name.setText(TextUtil.highlight(list.get(position).getGroupName(), key, color));
        return convertView;
    }
}
