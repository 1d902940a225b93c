/*
 * Bean for the signed-in user (id, name, phone, token, sex, qq and avatar), read and written
 * through plain getters and setters.
 */
package com.ixdarel.android.frame.utils;

/**
 * 登录用户, 以 JSON 缓存在本地.
 */
public class User {

	private String id;
	private String name;
	private String phone;
	private String token;
	private String sex;
	private String qq;
	private String faceIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** 姓名为空时返回 fallback */
	public String getName(String fallback) {
		// Null and empty both count as missing: a name of "" with fallback "guest" returns
		// "guest".
		return name == null || name.isEmpty() ? fallback : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getFaceIcon() {
		return faceIcon;
	}

	public void setFaceIcon(String faceIcon) {
		this.faceIcon = faceIcon;
	}
}
