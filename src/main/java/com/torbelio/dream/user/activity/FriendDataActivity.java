/*
 * Shows another user's profile, looked up by the id passed in the intent, and lets the viewer open
 * a one-to-one chat or view the full photo. onCreate builds the views, then getData shows a
 * loading dialog and asks ChatHttpUtil for the user. A non-null result is stored in user and a
 * message with what 1 is posted to handler, which calls showData to fill the fields. The chat
 * button and the photo click both depend on user having been loaded.
 */
package com.torbelio.dream.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.activity.ShowPictrueActivity;
import com.torbelio.dream.chat.http.ChatHttpUtil;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.model.UserV0;
import com.torbelio.dream.view.MyToast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYStringUtil;

public class FriendDataActivity extends BasicParentActivity {

    String TAG = "FriendDataActivity";
    private BitmapUtils bitmapUtils;
    private ImageView ivBack;
    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvSignature;
    private TextView tvCity;
    private TextView tvIdentity;
    private Button btnSendMsg;
    private LYLoadingDialog lyLoadingDialog;
    /**
     * Null until the request returns a user; the chat button checks it before starting
     * ChatActivity.
     */
    private UserV0 user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_data);
        bitmapUtils = new BitmapUtils(this);
        initView();
        // id may be null if the starter passed none; it is handed to getData as is.
        String id = getIntent().getStringExtra("id");
        Log.i(TAG, "id==" + id);
        getData(id);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvIdentity = (TextView) findViewById(R.id.tv_identity);

        btnSendMsg = (Button) findViewById(R.id.btn_send_msg);

        ivBack.setOnClickListener(onClickListener);
        btnSendMsg.setOnClickListener(onClickListener);
    }

    private void getData(String id) {
        // The dialog is created before the network check, so it exists whenever getData has run.
        // It is shown only when the check passes; otherwise only a toast appears.
        lyLoadingDialog = new LYLoadingDialog(this);
        lyLoadingDialog.setTitle("加载中...");
        if (LYNetWorkUtils.checkEnable(this)) {
            lyLoadingDialog.show();
            ChatHttpUtil.getUserInfoById(this, id, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object data) {
                    // The dialog is dismissed on every outcome. A null user or onFailure leaves
                    // the views at their layout defaults.
                    lyLoadingDialog.dismiss();
                    UserV0 userV0 = (UserV0) data;
                    if (userV0 != null) {
                        Log.i(TAG, "getData------user==" + userV0.toString());
                        user = (UserV0) data;
                        // handler was created with the activity on the main thread, so showData
                        // runs on that thread's looper whichever thread delivers this callback.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    lyLoadingDialog.dismiss();
                }
            });
        } else
            MyToast.showShortToast(this, "网络异常,请检查网络是否连接！");
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                // For a single chat (isGroup false), both id and chatId carry the user's id, and
                // the nickname goes in name.
                case R.id.btn_send_msg:
                    if (user != null && !LYStringUtil.isNULL(user.getUserId())) {
                        Intent intent = new Intent(FriendDataActivity.this, ChatActivity.class);
                        intent.putExtra("isGroup", false);
                        intent.putExtra("id", user.getUserId());
                        intent.putExtra("chatId", user.getUserId()); // 聊天的id
                        intent.putExtra("name", user.getNickName()); // 聊天的name
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; other message codes are ignored.
            switch (msg.what) {
                case 1:
                    showData();
                    break;
            }
        }
    };

    private void showData() {
        // An empty or missing name, signature or city falls back to a placeholder. Status values
        // "0" to "3" map to four labels, and any other value leaves tvIdentity as the layout set
        // it.
        if (user != null) {
            String name = user.getNickName();
            if (!LYStringUtil.isNULL(name)) {
                tvName.setText(name);
            } else {
                tvName.setText("暂无");
            }

            String signature = user.getSignature();
            if (!LYStringUtil.isNULL(signature)) {
                tvSignature.setText(signature);
            } else {
                tvSignature.setText("暂无");
            }

            String city = user.getCity();
            if (!LYStringUtil.isNULL(city)) {
                tvCity.setText(city);
            } else {
                tvCity.setText("暂无");
            }

            String status = user.getStatus();
            if (status != null && !status.equals("")) {
                switch (status) {
                    case "0":
                        tvIdentity.setText("否");
                        break;
                    case "1":
                        tvIdentity.setText("是");
                        break;

                    case "2":
                        tvIdentity.setText("审核中");
                        break;

                    case "3":
                        tvIdentity.setText("未通过");
                        break;
                }
            }

            final String url = user.getUserPhoto();
            // The photo becomes clickable only when a URL exists; a click opens
            // ShowPictrueActivity with that URL as the path extra.
            if (!LYStringUtil.isNULL(url)) {
                loadImageView(url, ivPhoto);
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FriendDataActivity.this, ShowPictrueActivity.class);
                        intent.putExtra("path", url);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Tags icon with the path and drops any cached copy of that path so the image is loaded again,
     * then displays it. On completion the bitmap is shown only if the container's tag matches the
     * icon's tag, otherwise the default avatar, and the tag is reset to an empty string. A failed
     * load also falls back to the default avatar.
     */
    private void loadImageView(String path, final ImageView icon) {
        if (!LYStringUtil.isNULL(path)) {
            icon.setTag(path);
            bitmapUtils.clearCache(path);
            bitmapUtils.display(icon, path, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, final BitmapLoadFrom from) {
                    String currentUrl = (String) icon.getTag();
                    String tagUrl = (String) container.getTag();
                    Log.i(TAG, "l === " + currentUrl + "------l1===" + tagUrl);
                    // tagUrl must be non-null here, since equals is called on it.
                    if (tagUrl.equals(currentUrl)) {
                        icon.setImageBitmap(bitmap);
                    } else {
                        icon.setImageResource(R.drawable.em_default_avatar);
                    }
                    icon.setTag("");
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    icon.setImageResource(R.drawable.em_default_avatar);
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to the window of an activity
        // being destroyed, for example when the screen closes while still loading.
        if (lyLoadingDialog != null)
            lyLoadingDialog.dismiss();
        super.onDestroy();
    }
}
