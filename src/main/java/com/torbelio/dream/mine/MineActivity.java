/*
 * Shows and edits the signed-in user's profile: avatar, nickname and signature. initData reads the
 * profile JSON cached in SharedPreferences under the login phone; when nothing is cached,
 * requestData fetches it, saves it and calls initData again to fill the views. An avatar change
 * runs the camera or gallery, then a square crop at 150 pixels, then setPicToView writes the
 * cropped bitmap to external storage and uploads it. Nickname and signature edits come back
 * through onActivityResult, which rewrites the cached JSON and the labels, and logout clears the
 * chat session, the activity stack and the saved login info.
 */
package com.torbelio.dream.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.util.SharePreferenceUtil;
import com.torbelio.dream.http.MineHttpUtil;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.activity.LoginActivity;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.user.model.UserV0;
import com.torbelio.dream.util.SharedPreferencesUtils;
import com.torbelio.dream.view.MyDialog;
import com.torbelio.dream.view.MyToast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.view.LYCustomToolbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MineActivity extends BasicParentActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
     * the next step of the avatar flow or to apply an edited field.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int HEAD_PHOTO = 4; // 改变头像
    private static final int CHANGE_NAME = 5; // 修改昵称
    private static final int PERSONAL_SIGNATURE = 6; // 个人签名
    /**
     * Overwritten by each crop result and by the HEAD_PHOTO result, so it only holds the extras of
     * the last one handled.
     */
    private Bundle bundle;
    /**
     * Named once, when the activity instance is built, as IMG_yyyyMMdd_HHmmss.jpg. The camera
     * writes to this path and the crop step later reads the same path, so both steps see one fixed
     * file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private MyDialog myDialog;
    private Bitmap photo;
    private ImageView headPhoto;
    private LinearLayout llChangePhoto;
    private LinearLayout llChangeName;
    private LinearLayout llChangePersonSignature;
    private LinearLayout llSetting;
    private LinearLayout llChangePassword;
    private LinearLayout llAbout;
    private TextView tvName;
    private TextView tvChangePersonSignature;
    private Button btnExit;
    /**
     * Created in initView and shown by requestData and setPicToView; every callback of those
     * requests dismisses it.
     */
    private LYLoadingDialog dialog;
    /**
     * Stays null until initData parses the cached JSON or requestData receives the profile.
     */
    private UserV0 user;
    private String userPhotoUrl;
    private String nickName;
    private String signature;
    public static final String TAG = "MineActivity";
    /**
     * Set by write to the file it has just created; setPicToView uploads whatever this points to.
     */
    private File file;
    private LYCustomToolbar toolbar;
    private BitmapUtils bitmapUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must create the views and the loading dialog before initData,
        // because initData writes into the labels and requestData shows the dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        bitmapUtils = new BitmapUtils(this);
        initToolbar();
        initView();
        initData();
    }
    /**
     * 加载数据
     */
    private void initData() {
        // 设置用户头像/昵称
        String info = SharedPreferencesUtils.getString(this, Login.getPhone(), "");
        // The empty default comes back when no profile is cached for this phone, so the profile is
        // fetched instead.
        if (info.equals("")) {
            // requestData calls initData again after saving the profile, so the else branch runs
            // on that second pass.
            requestData();
        } else {
            Gson gson = new Gson();
            user = gson.fromJson(info, UserV0.class);
            userPhotoUrl = user.getUserPhoto();
            nickName = user.getNickName();
            signature= user.getSignature();
            // A null field, the literal text "null" (as Gson or the server may produce) and an
            // empty string all get the placeholder; onClick later spots the placeholder and passes
            // an empty name to the editor.
            if (nickName == null || nickName.equals("null") || nickName.equals("")) {
                nickName = "\u8bf7\u8f93\u5165\u6635\u79f0";
            }
            if(signature == null || signature.equals("null") || signature.equals("")){
                signature = "\u672a\u586b\u5199";
            }
            Log.i(TAG, String.valueOf(userPhotoUrl));
            // loadImage drops any cached bitmap for this URL first, so a replaced avatar at the
            // same URL is fetched again.
            loadImage(userPhotoUrl, headPhoto);
            tvName.setText(nickName);
            tvChangePersonSignature.setText(signature);
        }
    }
    /**
     * 联网请求个人信息
     */
    private void requestData() {
        // With no network no request is made; only the toast is shown.
        if(LYNetWorkUtils.checkEnable(MineActivity.this)){
            dialog.show();
            MineHttpUtil.getUserInfo(MineActivity.this, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object data) {
                    // A null answer just closes the dialog and leaves the views as they are.
                    if (data != null) {
                        // 获取用户信息并保存到SP
                        user = (UserV0) data;
                        String url = user.getUserPhoto();
                        user.setUserPhoto(url);
                        Gson gson = new Gson();
                        // userV0 ---> Json
                        String json = gson.toJson(user);
                        // Keyed by login phone, so each account keeps its own cached profile, the
                        // one initData reads next.
                        SharedPreferencesUtils.saveString(MineActivity.this, Login.getPhone(), json);
                        // The cache is now non-empty, so initData takes the parse branch and fills
                        // the views.
                        initData();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
    
                @Override
                public void onFailure(int errorCode) {
                    dialog.dismiss();
                    // Only error code 0 gets a toast; any other code just closes the dialog.
                    if (errorCode == 0) {
                        MyToast.showShortToast(MineActivity.this, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
                    }
                }
            });
        }else{
            MyToast.showShortToast(MineActivity.this, "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5!");
        }
    }
    /**
     * 初始化View
     */
    private void initView() {
        headPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        llChangePhoto = (LinearLayout) findViewById(R.id.ll_change_photo);
        llChangeName = (LinearLayout) findViewById(R.id.ll_change_name);
        llChangePersonSignature = (LinearLayout) findViewById(R.id.ll_change_person_signature);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        llChangePassword = (LinearLayout) findViewById(R.id.ll_change_password);
        llAbout = (LinearLayout) findViewById(R.id.ll_about);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvChangePersonSignature = (TextView) findViewById(R.id.tv_change_person_signature);
        btnExit = (Button) findViewById(R.id.btn_exit);
        // Every clickable row and the exit button route into this activity's onClick, which
        // switches on the view id.
        headPhoto.setOnClickListener(this);
        llChangePhoto.setOnClickListener(this);
        llChangeName.setOnClickListener(this);
        llChangePersonSignature.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        dialog = new LYLoadingDialog(this);
        dialog.setTitle("\u6570\u636e\u5904\u7406\u4e2d");
    }

    /** 初始化Toolbar */
    public void initToolbar() {
        toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("\u4e2a\u4eba\u4e2d\u5fc3");
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes through the app manager's last-activity call rather than finish().
                LYAppManager.getAppManager().finishLastActivity();
            }
        });
        toolbar.setMenuItemTextColor(Color.WHITE);
    }
    /**
     * 设置头像
     */
    public void setPhoto() {
        // The camera button makes the camera write its full image to tempFile through
        // EXTRA_OUTPUT, so its result carries no image and onActivityResult reads tempFile. The
        // gallery button gets the picked image's URI back in the result data.
        myDialog = new MyDialog(MineActivity.this, new MyDialog.LeaveMyDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_take_photo:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                case R.id.btn_select:
                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
                    break;
                }
            }
        });
        myDialog.show();
    }
    @Override
    public void onClick(View view) {
        // One intent is filled differently by each branch; the avatar cases and exit leave it
        // unused.
        Intent intent = new Intent();
        switch (view.getId()) {
        // The row and the avatar image both open the same photo chooser.
        case R.id.ll_change_photo:
        case R.id.iv_head_photo: // 修改头像
            setPhoto();
            break;
        case R.id.ll_change_name: // 修改昵称
            // The placeholder nickname is sent as an empty string, so the editor starts blank
            // instead of showing the placeholder.
            intent.putExtra("name", tvName.getText().toString().equals("\u8bf7\u8f93\u5165\u6635\u79f0") ? ""
                    : tvName.getText().toString());
            intent.setClass(MineActivity.this, ChangeNameActivity.class);
            startActivityForResult(intent,CHANGE_NAME);
            break;
        case R.id.ll_change_person_signature:
            // Same rule for the signature placeholder; the editor reads this under
            // "signature_name".
            intent.putExtra("signature_name", tvChangePersonSignature.getText().toString().equals("\u672a\u586b\u5199") ? ""
                    : tvChangePersonSignature.getText().toString());
            intent.setClass(MineActivity.this, PersonalizedSignatureActivity.class);
            startActivityForResult(intent, PERSONAL_SIGNATURE);
            break;
        case R.id.ll_setting: // 设置
            // Settings and About both open WebActivity, which gets the page to load in the "path"
            // extra.
            intent.setClass(MineActivity.this, WebActivity.class);
            intent.putExtra("path", "http://app.example/manageuser/manageruser!list");
            startActivity(intent);
            break;
        case R.id.ll_change_password: // 修改密码
            intent.setClass(MineActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_about: // 关于我们
            intent.setClass(MineActivity.this, WebActivity.class);
            intent.putExtra("path", "http://app.example/about.jsp");
            startActivity(intent);
            break;
        case R.id.btn_exit: // 注销登录
            showDialog();
            break;
        default:
            break;
        }
    }
    /**
     * 注销登录弹出框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u6ce8\u9500\u767b\u5f55");
        builder.setMessage("\u786e\u5b9a\u6ce8\u9500\u767b\u5f55\u5417\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The logout request is sent only after the user confirms.
                MineHttpUtil.getLogOutResult(MineActivity.this, new LYOnResponseDataListener() {
                    @Override
                    public void responseData(Object data) {
                        // On a non-null answer the chat session logs out, the server message is
                        // shown, every tracked activity closes, the login screen opens and the
                        // saved login info is reset to empty strings. A null answer or a failure
                        // leaves the user signed in with no message.
                        if (data != null) {
                            EMChatManager.getInstance().logout();// 登出
                            String info = (String) data;
                            MyToast.showShortToast(MineActivity.this, info);
                            LYAppManager.getAppManager().finishAllActivity();
                            startActivity(new Intent(MineActivity.this, LoginActivity.class));
                            SharePreferenceUtil.saveLoginInfo(MineActivity.this, "", "", "");
                        }
                    }
                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
                // Here dialog is the alert's DialogInterface parameter, not the loading-dialog
                // field.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", null);
        builder.show();
    }

    /**
     * 头像剪裁
     */
    private void startPhotoZoom(Uri uri, int size) {
        // The crop is square because aspectX and aspectY are both 1, and its output is size by
        // size pixels (callers pass 150). With return-data true the cropped bitmap comes back in
        // the result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        bundle = picdata.getExtras();
        // Without extras nothing is saved or uploaded.
        if (bundle != null) {
            photo = bundle.getParcelable("data");
            // 保存到SD卡
            try {
                if (photo != null) {
                    write(Bitmap2Bytes(photo));
                } else {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            dialog.show();
            // Uploads the file write() has just written; with no bitmap or a failed write nothing is sent.
            MineHttpUtil.changeHeadPhoto(MineActivity.this, file, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object data) {
                    dialog.dismiss();
                    JSONObject jsonObject = (JSONObject) data;
                    try {
                        // On success the avatar is reloaded and the profile fetched again, so the
                        // cache picks up the server's new photo URL.
                        boolean result = jsonObject.getBoolean("success");
                        if (result) {
                            loadImage(userPhotoUrl, headPhoto);
                            requestData();
                        }
                        // The server's info text is shown whether or not success is true; a
                        // missing key throws and is caught below, and then no toast appears.
                        String info = jsonObject.getString("info");
                        MyToast.showShortToast(MineActivity.this, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    dialog.dismiss();
                    if (errorCode == 0) {
                        MyToast.showShortToast(MineActivity.this, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u64cd\u4f5c\u5931\u8d25\uff01");
                    }
                }
            });
        }
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        // The quoted 'IMG' is literal text, so the result looks like IMG_yyyyMMdd_HHmmss.jpg; two
        // calls in the same second give the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public void write(byte[] buffer) throws IOException {
        // byte转文件
        file = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        FileOutputStream out = new FileOutputStream(file);
        out.write(buffer);
        out.flush();
        out.close();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回值为-1代表成功，0代表失败
        Gson gson = new Gson();
        // Cancelled or failed results skip every case, but they still reach the superclass call
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // 调用相机拍照
                startPhotoZoom(Uri.fromFile(tempFile), 150);
                break;
            case PHOTO_REQUEST_GALLERY:
                // The gallery hands back the picked image's URI, which is passed on to the crop.
                if (data != null) {
                    // 相册照片的截取
                    startPhotoZoom(data.getData(), 150);
                }
                break;
            case PHOTO_REQUEST_CUT:
                // 截图照片的展示
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case HEAD_PHOTO:
                // Reads a nested bundle from the "data" extra and puts the bitmap in it behind the
                // avatar view.
                bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    Bitmap photo = bundle.getParcelable("data");
                    Drawable drawable = new BitmapDrawable(photo);
                    headPhoto.setBackgroundDrawable(drawable);
                }
                break;
           // The cache is updated only when initData or requestData loaded the profile; otherwise
           // the next visit fetches it.
           case CHANGE_NAME:
                // 获取data(回传值)
                String name = data.getStringExtra("name");
                Log.i(TAG, "\u6211\u7684\u540d\u5b57\uff0b\uff0b\uff0b"+name);
                if (user != null) {
                    user.setNickName(name);
                    String json = gson.toJson(user);
                    SharedPreferencesUtils.saveString(MineActivity.this, Login.getPhone(), json);
                }
                tvName.setText(name);
                break;
            case PERSONAL_SIGNATURE:
                // The signature editor also returns its text under "name", as
                // PersonalizedSignatureActivity puts it there.
                String mySignature = data.getStringExtra("name");
                Log.i(TAG, "\u6211\u7684\u4e2a\u6027\u7b7e\u540d\uff0b\uff0b\uff0b"+mySignature);
                if (user != null) {
                    user.setSignature(mySignature);
                    String json = gson.toJson(user);
                    SharedPreferencesUtils.saveString(MineActivity.this, Login.getPhone(), json);
                }
                tvChangePersonSignature.setText(mySignature);
                break;
            default:
                break;
            }

        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 加载网络图片
     */
    private void loadImage(String url, final ImageView imageView) {
        // Clearing the cache entry forces a fresh download, so a new image stored under an
        // unchanged URL still shows.
        bitmapUtils.clearCache(url);
        bitmapUtils.display(imageView, url, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                imageView.setImageBitmap(bitmap);
            }
            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                // Any load failure, including a null URL, shows the default avatar.
                imageView.setImageResource(R.drawable.em_default_avatar);
            }
        });
    }
}
