/*
 * A ViewPager with no added behaviour. Its two-argument constructor lets layouts declare it in
 * XML.
 */
package com.torbelio.dream.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的 ViewPager
 */
public class TopViewPager extends ViewPager {

    public TopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
