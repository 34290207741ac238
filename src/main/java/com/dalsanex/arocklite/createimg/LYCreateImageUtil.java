/*
 * Runs a two-step flow: a camera capture or gallery pick, then the system crop screen. Each step
 * is chained through onActivityResult and the flow ends in the listener. The state lives in shared
 * static fields set by the start methods. A second start therefore overwrites the first flow's
 * activity, folder and files.
 */
package com.dalsanex.arocklite.createimg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选图，裁剪为正方形后存入 saveFolder（为 null 时用外部缓存目录），经监听返回文件路径。
 * 所在 Activity 需在 onActivityResult 中调用本类的 onActivityResult。
 */
public class LYCreateImageUtil {
    /**
     * Request codes for this flow. Results with any other code match no branch and are ignored.
     */
    private static final int REQUEST_CAMERA = 0x4c01;
    private static final int REQUEST_GALLERY = 0x4c02;
    private static final int REQUEST_CROP = 0x4c03;

    private static LYOnCreateImageListener listener;
    private static Activity activity;
    private static File folder;
    /**
     * Set by doPhotoCut and read when the camera result arrives, because EXTRA_OUTPUT tells the
     * camera to write here instead of into the result intent.
     */
    private static File photoFile;
    /**
     * Set by crop and reported to the listener once REQUEST_CROP succeeds.
     */
    private static File cropFile;

    public static void setOnCreateImageListener(LYOnCreateImageListener onCreateImageListener) {
        listener = onCreateImageListener;
    }

    public static void doPhotoCut(Activity context, String saveFolder) {
        prepare(context, saveFolder);
        photoFile = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        context.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void getPicCut(Activity context, String saveFolder) {
        prepare(context, saveFolder);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        context.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled steps, and results that arrive before any start method, are dropped without a
        // listener call.
        if (resultCode != Activity.RESULT_OK || activity == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            crop(Uri.fromFile(photoFile));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            crop(data.getData());
        } else if (requestCode == REQUEST_CROP && listener != null) {
            listener.getImgePath(cropFile.getAbsolutePath());
        }
    }

    private static void prepare(Activity context, String saveFolder) {
        activity = context;
        folder = saveFolder != null ? new File(saveFolder) : context.getExternalCacheDir();
        folder.mkdirs();
    }

    private static void crop(Uri uri) {
        cropFile = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Crops to a 1:1 square scaled to 300 by 300 pixels. return-data false makes the crop app
        // write into cropFile instead of returning the bitmap.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
