/*
 * Holds the logged-in user's profile as static fields that the whole process shares, so no
 * instance is ever created. LYJsonToLoginUser fills these fields from a login response, and any
 * later caller reads whatever was set last. Unset fields stay null or false, and nothing here
 * clears them. isVip decides membership from the VIP expiry string, and tOString builds a one-line
 * text dump of the profile.
 */
package com.dalsanex.arocklite.user.model;

import com.dalsanex.arocklite.utils.LYTimeUtil;

import java.util.ArrayList;

/**
 * 用户实体类
 */
public class LoginUser {
	
	private static String userId;
	/**
	 * LYJsonToLoginUser fills this from the JSON "show_name" field, while name receives
	 * "username".
	 */
	private static String userName;
	private static String name;
	private static String cellphone;
	private static String password;
	/**
	 * LYJsonToLoginUser stores this with LYConst's base file URL already in front of it.
	 */
	private static String avataUrl;
	private static String avatarVersion;
	private static String work;
	/**
	 * Null when the login JSON has no usable "vip" object. isVip then returns false.
	 */
	private static VipModel vip;
	/**
	 * Holds full image URLs, each built as the base file URL plus the album's image_url. Null
	 * rather than empty when the user has no albums.
	 */
	private static ArrayList<String> userAlbums;
	private static String loginType;
	
	private static String tuyuID;
	private static String signature;
	private static String hobby;
	private static String bloodType;
	private static String likePosition;
	private static String sex;
	private static String birthday;
 	private static String registerTime;
 	private static String email;
 	private static String job;
 	/**
 	 * LYJsonToLoginUser sets this to true after a successful parse. No code here sets it back to
 	 * false.
 	 */
 	private static boolean hasLogin;
 	private static String expire_time; //过期日期
 	private static boolean logout;//退出信号
	
	public static String getUserId() {
		return userId;
	}
	public static void setUserId(String userId) {
		LoginUser.userId = userId;
	}
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String userName) {
		LoginUser.userName = userName;
	}
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		LoginUser.name = name;
	}
	public static String getCellphone() {
		return cellphone;
	}
	public static void setCellphone(String cellphone) {
		LoginUser.cellphone = cellphone;
	}
	public static String getPassword() {
		return password;
	}
	public static void setPassword(String password) {
		LoginUser.password = password;
	}
	public static String getAvataUrl() {
		return avataUrl;
	}
	public static void setAvataUrl(String avataUrl) {
		LoginUser.avataUrl = avataUrl;
	}
	public static String getAvatarVersion() {
		return avatarVersion;
	}
	public static void setAvatarVersion(String avatarVersion) {
		LoginUser.avatarVersion = avatarVersion;
	}
	public static String getWork() {
		return work;
	}
	public static void setWork(String work) {
		LoginUser.work = work;
	}
    public static VipModel getVip() {
        return vip;
    }
    public static void setVip(VipModel vip) {
        LoginUser.vip = vip;
    }

    public static String getLoginType() {
		return loginType;
	}

	public static void setLoginType(String loginType) {
		LoginUser.loginType = loginType;
	}

	public static String getTuyuID() {
		return tuyuID;
	}

	public static void setTuyuID(String tuyuID) {
		LoginUser.tuyuID = tuyuID;
	}

	public static String getSignature() {
		return signature;
	}

	public static void setSignature(String signature) {
		LoginUser.signature = signature;
	}

	public static String getHobby() {
		return hobby;
	}

	public static void setHobby(String hobby) {
		LoginUser.hobby = hobby;
	}

	public static String getBloodType() {
		return bloodType;
	}

	public static void setBloodType(String bloodType) {
		LoginUser.bloodType = bloodType;
	}

	public static String getJob() {
		return job;
	}

	public static void setJob(String job) {
		LoginUser.job = job;
	}
	public static String getRegisterTime() {
		return registerTime;
	}

	public static void setRegisterTime(String registerTime) {
		LoginUser.registerTime = registerTime;
	}

	public static String getLikePosition() {
		return likePosition;
	}

	public static void setLikePosition(String likePosition) {
		LoginUser.likePosition = likePosition;
	}

	public static String getSex() {
		return sex;
	}

	public static void setSex(String sex) {
		LoginUser.sex = sex;
	}

	public static String getBirthday() {
		return birthday;
	}

	public static void setBirthday(String birthday) {
		LoginUser.birthday = birthday;
	}

	public static String getExpire_time() {
		return expire_time;
	}

	public static void setExpire_time(String expire_time) {
		LoginUser.expire_time = expire_time;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		LoginUser.email = email;
	}

	public static boolean isHasLogin() {
		return hasLogin;
	}

	public static void setHasLogin(boolean hasLogin) {
		LoginUser.hasLogin = hasLogin;
	}

	public static boolean isLogout() {
		return logout;
	}

	public static void setLogout(boolean logout) {
		LoginUser.logout = logout;
	}
	/**
	 * Returns true only when vip exists, its expiry string is longer than 4 characters, and the
	 * time rebuilt from it gives a negative LYTimeUtil.daysBetween value. A zero or positive
	 * value, or any missing piece, leaves the result false.
	 */
	public static boolean isVip(){
		boolean flag=false;
		if(vip!=null){
			if(vip.getExpired()!=null){
				if(vip.getExpired().length()>4){
					// Keeps characters 0–9 as the date and 11–18 as the time, so the expiry must
					// be at least 19 characters long. For example, "2030-01-02T03:04:05Z" becomes
					// "2030-01-02 03:04:05", dropping the separator at index 10.
					String time1=vip.getExpired().substring(0, 10)+" "+vip.getExpired().substring(11, 19);
					if(LYTimeUtil.daysBetween(time1)<0){
						flag=true;
					}
				}
			}
		}
		return flag;
	}

	public static ArrayList<String> getUserAlbums() {
		return userAlbums;
	}

	public static void setUserAlbums(ArrayList<String> userAlbums) {
		LoginUser.userAlbums = userAlbums;
	}

	/**
	 * Lists only some of the fields and skips vip, email, job and the login flags. A separator
	 * follows the opening brace directly, so the output begins "LoginUser{, userId=". Fields that
	 * are null print as "null".
	 */
	public static String tOString(){
		String result="";

		result="LoginUser{" +
				", userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", name='" + name + '\'' +
				", cellphone='" + cellphone + '\'' +
				", password='" + password + '\'' +
				", avataUrl='" + avataUrl + '\'' +
				", tuyuID='" + tuyuID + '\'' +
				", signature='" + signature + '\'' +
				", hobby='" + hobby + '\'' +
				", bloodType='" + bloodType + '\'' +
				", likePosition='" + likePosition + '\'' +
				", sex='" + sex + '\'' +
				", birthday='" + birthday + '\'' +
				", userAlbums='" + (userAlbums == null ? "null" : userAlbums.toString()) + '\'' +
				'}';
		return result;
	}
}
