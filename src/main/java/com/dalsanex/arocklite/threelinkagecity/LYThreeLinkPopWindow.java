/*
 * Popup whose DatePicker starts at a given yyyy-MM-dd date. On the sure button it closes and
 * reports the picked day in the same format.
 */
package com.dalsanex.arocklite.threelinkagecity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.dalsanex.arocklite.MResource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年/月/日三级滚轮选择，初始为 date（yyyy-MM-dd，无法解析时为今天），确定后返回 yyyy-MM-dd
 */
public class LYThreeLinkPopWindow extends PopupWindow {

    public interface OnClickSureListener {
        void onClick(String time);
    }

    public LYThreeLinkPopWindow(Activity context, String date, final OnClickSureListener onClickSureListener) {
        super(context);
        View view = context.getLayoutInflater().inflate(MResource.getIdByName(context, "layout", "ly_three_link_pop"), null);
        final DatePicker picker = (DatePicker) view.findViewById(MResource.getIdByName(context, "id", "ly_date_picker"));
        Calendar calendar = Calendar.getInstance();
        try {
            // A null or unparsable date throws into the empty catch, which leaves today. The
            // parser is lenient by default, so a month of 13 rolls into the next year instead of
            // failing.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            // 用今天
        }
        // Calendar and DatePicker both count months from 0, so the value passes straight through.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        view.findViewById(MResource.getIdByName(context, "id", "ly_btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener is called.
                dismiss();
                // Adds 1 to the 0-based month, so January prints as 01, and zero-pads day 7 to 07.
                onClickSureListener.onClick(String.format(Locale.CHINA, "%04d-%02d-%02d",
                        picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
