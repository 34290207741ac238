/*
 * Maps a chat image address or path to a file under the app cache's chat folder, and decodes
 * scaled bitmaps through the chat SDK's image helper. No folder is created here.
 */
package com.torbelio.dream.chat.widget.utils;

import android.graphics.Bitmap;

import com.easemob.util.ImageUtils;
import com.torbelio.dream.chat.application.ChatApplication;

import java.io.File;

/**
 * 聊天图片的本地路径: 与聊天 SDK 下载位置相同, 即 <缓存>/chat/<地址最后一段>
 */
public class EaseImageUtils {

    /**
     * Full-size and thumbnail requests resolve to the same file, so both read one cached copy.
     */
    public static String getImagePath(String remoteUrl) {
        return getThumbnailImagePath(remoteUrl);
    }

    public static String getThumbnailImagePath(String urlOrPath) {
        File dir = new File(ChatApplication.getInstance().getCacheDir(), "chat");
        // File.getName keeps the text after the last separator, so ".../img/abc.jpg" gives
        // <cache>/chat/abc.jpg. String.valueOf turns null into the text "null" instead of
        // throwing.
        return new File(dir, new File(String.valueOf(urlOrPath)).getName()).getPath();
    }

    public static Bitmap decodeScaleImage(String path, int width, int height) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }
}
