/*
 * Adds one right-aligned text menu item to a Toolbar. The item is created lazily the first time
 * any setter runs. All setters go through menuItem(), so the view is built and added once and
 * later calls reuse it.
 */
package com.dalsanex.arocklite.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalsanex.arocklite.MResource;

/**
 * 标题栏：返回图标、标题，右侧一个文字菜单项（有自己的颜色和点击事件）
 */
public class LYCustomToolbar extends Toolbar {
    private TextView menuItem;

    public LYCustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView menuItem() {
        if (menuItem == null) {
            menuItem = new TextView(getContext());
            menuItem.setId(MResource.getIdByName(getContext(), "id", "ly_toolbar_menu_item"));
            // Converts 12 dp to pixels; at density 2.0 this is 24 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            menuItem.setPadding(padding, 0, padding, 0);
            // END | CENTER_VERTICAL puts the item at the trailing edge, centred vertically.
            addView(menuItem, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
        return menuItem;
    }

    public void setMenuItemText(String text) {
        menuItem().setText(text);
    }

    public void setMenuItemTextColor(int color) {
        menuItem().setTextColor(color);
    }

    public void setOnMenuItemClickListener(View.OnClickListener listener) {
        menuItem().setOnClickListener(listener);
    }
}
