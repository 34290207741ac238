/*
 * Bottom popup whose two photo buttons report to the caller's listener, while its cancel button
 * simply closes it.
 */
package com.dalsanex.arocklite.createimg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalsanex.arocklite.MResource;

/**
 * 底部弹出菜单：拍照（btn_take_photo）、从相册选择（btn_pick_photo）、取消
 */
public class CreateImagePopupWindow extends PopupWindow {

    public CreateImagePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = context.getLayoutInflater().inflate(MResource.getIdByName(context, "layout", "ly_create_image_popup"), null);
        // Both photo buttons share itemsOnClick, so the caller tells them apart by the clicked
        // view's id.
        view.findViewById(MResource.getIdByName(context, "id", "btn_take_photo")).setOnClickListener(itemsOnClick);
        view.findViewById(MResource.getIdByName(context, "id", "btn_pick_photo")).setOnClickListener(itemsOnClick);
        // Cancel is handled here, so itemsOnClick never receives it.
        view.findViewById(MResource.getIdByName(context, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus a non-null transparent background lets the back key and outside touches
        // dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
