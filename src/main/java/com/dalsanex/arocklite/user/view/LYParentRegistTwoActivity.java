/*
 * Drives the second registration step: it collects a birthday, a gender and an avatar image, then
 * submits them and reports the outcome to a registered callback. Screens built on this activity
 * supply listeners through the setters before they trigger the matching action, because the
 * callbacks are invoked without null checks. A birthday popup forwards the picked date to its
 * listener. The avatar popup starts a camera or gallery flow through LYCreateImageUtil; the
 * resulting path is stored and later sent by registTwo while a loading dialog is shown.
 */
package com.dalsanex.arocklite.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dalsanex.arocklite.MResource;
import com.dalsanex.arocklite.createimg.CreateImagePopupWindow;
import com.dalsanex.arocklite.createimg.LYCreateImageUtil;
import com.dalsanex.arocklite.createimg.LYOnCreateImageListener;
import com.dalsanex.arocklite.threelinkagecity.LYThreeLinkPopWindow;
import com.dalsanex.arocklite.user.ParentActivity;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;

public class LYParentRegistTwoActivity extends ParentActivity {
    public static final String TAG = "RegistTwoActivity";

    private ArrayAdapter<String> adapter;
    private String[] sex = new String[]{"男", "女"};

    /**
     * Folder handed to the camera and gallery helpers; set it through setSaveIMageFolder before
     * the user picks an option.
     */
    String saveIMageFolder;

    /**
     * Stays null until an image path is delivered, and registTwo sends whatever value it holds at
     * that moment.
     */
    private String uploadImgePath;

    LYThreeLinkPopWindow birth;
    CreateImagePopupWindow menuWindow;
    LYUserHttpSendUtil.LoginOrRegist loginOrRegist;//注册或登陆成功或失败结果回调接口

    LYLoadingDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here, so registTwo only works after onCreate has run.
        loadDialog = new LYLoadingDialog(this);
        loadDialog.setTitle("正在更新...");
    }

    /**
     * 生日选择结果回调
     */
    private OnConstellationFromBirthListeners onConstellationFromBirthListeners;

    public void setOnConstellationFromBirthListeners(OnConstellationFromBirthListeners onConstellationFromBirthListeners) {
        this.onConstellationFromBirthListeners = onConstellationFromBirthListeners;
    }

    public interface OnConstellationFromBirthListeners {
        public void getConstellationFromBirth(String birth);
    }

    public void getConstellationFromBirth(String date, int parentViewId) {
        LYSoftInputViewUtil.hideSoftInputView(this);//隐藏键盘
        birth = new LYThreeLinkPopWindow(this, date, new LYThreeLinkPopWindow.OnClickSureListener() {
            @Override
            public void onClick(String time) {
                Log.i(TAG, time);
                // Forwards the picked date string unchanged, so a birthday listener must already
                // be registered.
                onConstellationFromBirthListeners.getConstellationFromBirth(time);
            }
        });

        // parentViewId must name a view in the current layout, because it serves as the popup's
        // anchor.
        birth.showAtLocation((View) LYParentRegistTwoActivity.this.findViewById(parentViewId), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置回调接口实例
     */
    public void setLoginOrRegist(LYUserHttpSendUtil.LoginOrRegist loginOrRegist) {
        this.loginOrRegist = loginOrRegist;
    }

    /**
     * 注册
     */
    public void registTwo(final String name, final String sex, String birth) {
        // Shown before the request and dismissed in both the success and failure callbacks, so
        // neither path leaves it on screen.
        loadDialog.show();
        //提交资料 请求注册
        LYUserHttpSendUtil.registTwo(LYParentRegistTwoActivity.this, name, sex, birth, uploadImgePath, new LYUserHttpSendUtil.LoginOrRegist() {//注册第二部回调
            @Override
            public void success() {
                loadDialog.dismiss();
                loginOrRegist.success();
            }

            @Override
            public void failure(Object message) {
                loadDialog.dismiss();
                // The failure message is cast to String before forwarding, which assumes the
                // helper delivers text.
                String result = (String) message;

                loginOrRegist.failure(result);

            }
        });
    }

    /**
     * 给定图片保存文件夹用
     */
    public void setSaveIMageFolder(String saveIMageFolder) {
        this.saveIMageFolder = saveIMageFolder;
    }


    /**
     * 设置用户头像
     */
    public void addUserPhoto(int parentViewId) {
        LYSoftInputViewUtil.hideSoftInputView(this);//隐藏键盘
        Log.d(TAG, "设置用户头像");
        menuWindow = new CreateImagePopupWindow(LYParentRegistTwoActivity.this, itemsOnClick);
        menuWindow.showAtLocation((View) LYParentRegistTwoActivity.this.findViewById(parentViewId),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //图片路径回调接口
        LYCreateImageUtil.setOnCreateImageListener(new LYOnCreateImageListener() {
            @Override
            public void getImgePath(String imgePath) {
                // Kept so that a later registTwo call uploads this image; the display listener
                // must also be set.
                uploadImgePath = imgePath;
                onPhotoImagePathListeners.getOnPhotoImagePath(imgePath);
            }
        });
    }

    /**
     * 拍照图片路径返回接口
     * 获取图片后显示用得到
     */

    private OnPhotoImagePathListeners onPhotoImagePathListeners;

    public void setOnPhotoImagePathListeners(OnPhotoImagePathListeners onPhotoImagePathListeners) {
        this.onPhotoImagePathListeners = onPhotoImagePathListeners;
    }

    public interface OnPhotoImagePathListeners {
        public void getOnPhotoImagePath(String imgPath);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes first; a click whose view ID is neither of the two buttons does
            // nothing more.
            menuWindow.dismiss();
            // Button IDs are looked up by resource name at runtime rather than through
            // compile-time constants.
            if (v.getId() == MResource.getIdByName(LYParentRegistTwoActivity.this, "id", "btn_take_photo")) {//拍照
                LYCreateImageUtil.doPhotoCut(LYParentRegistTwoActivity.this, saveIMageFolder);
            } else if (v.getId() == MResource.getIdByName(LYParentRegistTwoActivity.this, "id", "btn_pick_photo")) {//图片
                LYCreateImageUtil.getPicCut(LYParentRegistTwoActivity.this, saveIMageFolder);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode => " + requestCode + " resultCode => " + resultCode);
        //回调图片路径
        LYCreateImageUtil.onActivityResult(requestCode, resultCode, data);
    }
}
