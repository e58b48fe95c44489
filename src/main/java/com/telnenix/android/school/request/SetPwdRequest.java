package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;
import com.telnenix.android.school.DESPlus72;
import com.telnenix.android.school.SchoolApi;

/**
 * 修改密码 (setpwd). Both passwords go out DES-encrypted: SchoolApi calls setPWDDes(config)
 * before sending.
 */
public class SetPwdRequest extends PostRequest {

	private String originalPwd;
	private String newPwd;
	private String originalPwdDes;
	private String newPwdDes;

	public SetPwdRequest(String originalPwd, String newPwd) {
		this.originalPwd = originalPwd;
		this.newPwd = newPwd;
	}

	/**
	 * Encrypts both passwords with DESPlus72(config.getSecretKey()). Calling it again
	 * re-encrypts the original plain passwords, never the ciphertext.
	 *
	 * @throws IllegalStateException if encryption fails
	 */
	public void setPWDDes(SchoolApi.Config config) {
		try {
			DESPlus72 des = new DESPlus72(config.getSecretKey());
			originalPwdDes = des.encrypt(originalPwd == null ? "" : originalPwd);
			newPwdDes = des.encrypt(newPwd == null ? "" : newPwd);
		} catch (Exception e) {
			throw new IllegalStateException("DES failure", e);
		}
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SET_PWD.stringValue());
		// Before setPWDDes the plain values are sent; SchoolApi always calls setPWDDes first.
		String oldPwd = originalPwdDes != null ? originalPwdDes : originalPwd;
		String pwd = newPwdDes != null ? newPwdDes : newPwd;
		params.putString("original_pwd", oldPwd == null ? "" : oldPwd);
		params.putString("new_pwd", pwd == null ? "" : pwd);
	}

}
