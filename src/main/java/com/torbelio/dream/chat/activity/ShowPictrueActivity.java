/*
 * Full-screen image viewer: reads the "path" extra and loads it into a single ImageView through
 * xUtils BitmapUtils. Tapping the image closes the screen. If loading fails, a default image is
 * shown instead.
 */
package com.torbelio.dream.chat.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;

/**
 * 全屏显示图片: "path" 为网络地址或本地文件; 点击图片关闭
 */
public class ShowPictrueActivity extends BasicParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_show_picture);
        final ImageView imageView = (ImageView) findViewById(R.id.picture_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the image finishes the activity; there is no other close control
                // here.
                finish();
            }
        });
        // The callback sets the loaded bitmap on the view itself, and on failure it sets the
        // default image resource.
        new BitmapUtils(this).display(imageView, getIntent().getStringExtra("path"), new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View view, String uri, Drawable drawable) {
                imageView.setImageResource(R.drawable.ease_default_image);
            }
        });
    }
}
