/*
 * Serializable bag of string-valued user profile fields, filled through setters. Only status, user
 * id, phone, city, nickname, photo, signature and display name can be read back here. Every other
 * field can only be set.
 */
package com.torbelio.dream.user.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserV0 implements Serializable {
	/**
	 * Every field is a String, including age and status, so numbers and flags travel as text and
	 * compare as text.
	 */
	private String address;
	private String conditions;
	private String nameVerification;
	private String realName;
	private String status;
	/**
	 * Three slots set independently. None of them has a getter here.
	 */
	private String userIdFileA;
	private String userIdFileB;
	private String userIdFileC;
	private String verifiedAttachment;
	private String verifiedInfo;
	/**
	 * With no constructor defined, every field starts null, and a getter on an unset field returns
	 * null.
	 */
	private String userId;
	private String sex;
	/**
	 * Age is stored as text, so a caller needing a number must parse it and handle non-numeric
	 * input.
	 */
	private String age;
	private String phoneNumber;
	private String country;
	private String province;
	private String city;
	private String district;
	private String street;
	private String company;
	private String occupation;
	private String role;
	private String degrees;
	private String school;
	private String nickName;
	private String userPhoto;
	private String signature;
	/**
	 * showName is stored separately from nickName and realName. Setting one never changes the
	 * others.
	 */
	private String showName;
	
	/**
	 * All setters assign the argument directly, with no trimming, validation or null checks.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public void setNameVerification(String nameVerification) {
		this.nameVerification = nameVerification;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	/**
	 * Status is one of the few readable fields, so code holding this object can only branch on it,
	 * the id, contact and display data.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserIdFileA(String userIdFileA) {
		this.userIdFileA = userIdFileA;
	}
	public void setUserIdFileB(String userIdFileB) {
		this.userIdFileB = userIdFileB;
	}
	public void setUserIdFileC(String userIdFileC) {
		this.userIdFileC = userIdFileC;
	}
	public void setVerifiedAttachment(String verifiedAttachment) {
		this.verifiedAttachment = verifiedAttachment;
	}
	public void setVerifiedInfo(String verifiedInfo) {
		this.verifiedInfo = verifiedInfo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * phoneNumber here is per instance, unlike the static phone kept for the logged-in user in
	 * Login.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * showName is read back exactly as set. Nothing in this class derives it from the other name
	 * fields.
	 */
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
}
