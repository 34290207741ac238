/*
 * Shows a photo whose file path arrives in the "picPath" extra and lets the user confirm it as
 * their avatar. Confirming returns that same path with RESULT_OK; leaving through back returns
 * nothing.
 */
package com.torbelio.dream.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.view.LYCustomToolbar;

/**
 * 确认头像页面
 */
public class HeadPhotoSureActivity extends BasicParentActivity {

    private String picPath;//照片路径
    private ImageView headPhoto;//头像

    private LYCustomToolbar toolbar;//顶部导航栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_photo_sure);

        picPath = getIntent().getStringExtra("picPath");

        headPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        // decodeFile returns null when the path is missing or is not a readable image, and the
        // view then shows no picture.
        Bitmap bit = BitmapFactory.decodeFile(picPath);
        headPhoto.setImageBitmap(bit);

        initToolbar();
    }

    public void initToolbar() {
        toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sets no result, so a caller waiting for one receives RESULT_CANCELED.
                finish();
            }
        });
        toolbar.setMenuItemText("确定");
        toolbar.setMenuItemTextColor(Color.BLACK);
        toolbar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The path goes back unchanged, and the caller reads the file itself; no bitmap is
                // passed.
                intent.putExtra("picPath", picPath);
                setResult(RESULT_OK, intent);
                LYAppManager.getAppManager().finishLastActivity();
            }
        });
    }
}
