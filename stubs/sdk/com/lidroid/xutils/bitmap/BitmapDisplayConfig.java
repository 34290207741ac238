// Stand-in for xUtils 2 com.lidroid.xutils.bitmap.BitmapDisplayConfig: the size a bitmap is decoded to at most.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
    private final int maxWidth;
    private final int maxHeight;

    public BitmapDisplayConfig(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
