/*
 * Plain user record in which every value is a String. The user id is read through getRealUserId.
 */
package com.dalsanex.arocklite.user.model;

/**
 * 注册、上传资料时提交的用户信息
 */
public class User {
    private String userId;
    private String cellphone;
    private String userName;
    private String sex;
    /**
     * birthday is free text; nothing here checks its format.
     */
    private String birthday;
    private String avatarUrl;
    /**
     * signature, hobby, likePosition, job and bloodType have getters but no setters here. Outside
     * this class they can be filled only by reflection, for example LYObjectUtil.getClassData, and
     * otherwise stay null.
     */
    private String signature;
    private String hobby;
    private String likePosition;
    private String job;
    private String bloodType;

    /**
     * Returns the userId field set by setUserId.
     */
    public String getRealUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getHobby() {
        return hobby;
    }

    public String getLikePosition() {
        return likePosition;
    }

    public String getJob() {
        return job;
    }

    public String getBloodType() {
        return bloodType;
    }
}
