/*
 * Pager whose swipe gestures can be turned off with setScanScroll. While they are off, touches are
 * neither intercepted nor consumed, so children and parents still receive them.
 */
package com.torbelio.dream.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbelio.dream.view.TopViewPager;

/**
 * 可关闭手势滑动的 ViewPager
 */
public class MyViewPager extends TopViewPager {

    private boolean isCanScroll = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so the superclass never sees the event while gestures are disabled.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
