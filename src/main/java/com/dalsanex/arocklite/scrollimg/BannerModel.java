/*
 * Holds the image URL of one carousel slide and nothing else.
 */
package com.dalsanex.arocklite.scrollimg;

/**
 * 轮播图的一项
 */
public class BannerModel {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
