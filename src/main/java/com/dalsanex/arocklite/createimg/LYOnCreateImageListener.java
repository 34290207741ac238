/*
 * Callback that receives the absolute path of the cropped image file.
 */
package com.dalsanex.arocklite.createimg;

/**
 * 拍照/选图并裁剪后，返回图片文件路径
 */
public interface LYOnCreateImageListener {
    void getImgePath(String imgePath);
}
