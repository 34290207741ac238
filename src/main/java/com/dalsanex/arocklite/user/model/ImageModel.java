/*
 * One album image, identified by an id string and located by a URL. Both stay null until set.
 */
package com.dalsanex.arocklite.user.model;

/**
 * 相册中的一张图片
 */
public class ImageModel {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
