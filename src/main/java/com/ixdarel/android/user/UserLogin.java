/*
 * Holds the phone number, SMS code and password for a login as three plain String fields with
 * accessors.
 */
package com.ixdarel.android.user;

/**
 * 登录信息。UserProvider 直接读取 phone 和 verify 两个字段。
 */
public class UserLogin {

	/** 手机号 */
	String phone;
	/** 短信验证码 */
	String verify;
	/** 密码 */
	String passwd;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
