package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;
import com.telnenix.android.school.DESPlus72;
import com.telnenix.android.school.SchoolApi;

/**
 * 找回密码并设置新密码 (send_pwd). The new password goes out DES-encrypted: SchoolApi calls
 * setPWDDes(config) before sending. type is sent only when given. Sent without a token.
 */
public class _FindPasswordRequest extends PostRequest {

	private String username;
	private int userType;
	private String dentifyCode;
	private String newPassword;
	private String newPasswordDes;
	private Integer type;

	public _FindPasswordRequest(String username, int userType, String dentifyCode,
			String newPassword) {
		this.username = username;
		this.userType = userType;
		this.dentifyCode = dentifyCode;
		this.newPassword = newPassword;
	}

	public _FindPasswordRequest(String username, int userType, String dentifyCode,
			String newPassword, int type) {
		this(username, userType, dentifyCode, newPassword);
		this.type = type;
	}

	/**
	 * Encrypts the new password with DESPlus72(config.getSecretKey()). Calling it again
	 * re-encrypts the original plain password, never the ciphertext.
	 *
	 * @throws IllegalStateException if encryption fails
	 */
	public void setPWDDes(SchoolApi.Config config) {
		try {
			DESPlus72 des = new DESPlus72(config.getSecretKey());
			newPasswordDes = des.encrypt(newPassword == null ? "" : newPassword);
		} catch (Exception e) {
			throw new IllegalStateException("DES failure", e);
		}
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.FIND_PASSWORD.stringValue());
		params.putString("username", username == null ? "" : username);
		params.putString("usertype", String.valueOf(userType));
		params.putString("dentify", dentifyCode == null ? "" : dentifyCode);
		// Before setPWDDes the plain value is sent; SchoolApi always calls setPWDDes first.
		String pwd = newPasswordDes != null ? newPasswordDes : newPassword;
		params.putString("newpassword", pwd == null ? "" : pwd);
		if (type != null)
			params.putString("type", String.valueOf(type));
	}

	public boolean needToken() {
		return false;
	}

}
