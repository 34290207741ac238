/*
 * Hands a fixed list of ready-made views to a ViewPager, one per page. Each view is added to the
 * container when its page is created and removed when the page is destroyed.
 */
package com.torbelio.dream.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页 ViewPager 的适配器: 每页一个 View
 */
public class Myadapter extends PagerAdapter {
    /**
     * The caller's list is held as given. After it changes, call notifyDataSetChanged.
     */
    private List<View> lists;

    public Myadapter(List<View> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison matches
        // a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(lists.get(position));
        return lists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
