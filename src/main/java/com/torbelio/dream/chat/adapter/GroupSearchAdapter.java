/*
 * Group list adapter whose highlight key can be set to the current search term. setKey does not
 * redraw, so the caller must refresh the adapter afterwards.
 */
package com.torbelio.dream.chat.adapter;

import android.content.Context;

import com.torbelio.dream.chat.model.Group;

import java.util.ArrayList;

/**
 * 群搜索结果: 高亮搜索词
 */
public class GroupSearchAdapter extends GroupAdapter {

    public GroupSearchAdapter(Context context, ArrayList<Group> list) {
        super(context, list);
    }

    public void setKey(String key) {
        this.key = key;
    }
}
