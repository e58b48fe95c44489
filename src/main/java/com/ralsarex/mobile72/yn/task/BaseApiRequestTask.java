/*
 * Builds the form POST for the main school API and checks the shared JSON envelope of its replies.
 * getHttpPost gathers the Bundle through getParams, which appends commandtype, the DES-encrypted
 * extend string and origin. The result is sent URL-encoded, or as multipart when the file key's
 * parameter holds a path. handleResponse turns the result code into success or an exception before
 * the subclass's onHandleResponse sees the JSON. The token is read from the current account each
 * time getHttpPost runs, not at construction.
 */
package com.ralsarex.mobile72.yn.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.ServerSettings;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.exceptions.SchoolException;
import com.ralsarex.mobile72.yn.exceptions.ServerException;
import com.ralsarex.mobile72.yn.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.yn.utils.L;
import com.telnenix.android.school.DESPlus72;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校讯通主接口请求基类，协议同 com.telnenix.android.school.SchoolApi：以表单 POST 到
 * ServerSettings.schoolApiHost()，参数之外带 commandtype、extend（DES("令牌,yyyyMMddHHmmss,随机数")，
 * 不需令牌时令牌为空）和 origin "a01"；带文件参数（getFileKey()，默认 fileupload）时以 multipart 上传该文件。
 * 应答为 JSON：result 1 成功，-10000 令牌过期（TokenExpiresException），其他为失败（SchoolException(desc)）；
 * 应答无法解析时为 ServerException。
 */
public abstract class BaseApiRequestTask<T> extends AbstractAsyncRequestTask<T> {

	private static final String SECRET_KEY = "DES_KEY_PLACEHOLDER";
	private static final String ORIGIN = "a01";
	private static final int RESULT_TOKEN_EXPIRES = -10000;
	private static final Random sRandom = new SecureRandom();

	private final boolean mNeedToken;

	protected final Bundle mParams;

	public BaseApiRequestTask(Bundle params) {
		// Requests built through this constructor carry the account token.
		this(true, params);
	}

	public BaseApiRequestTask(boolean needToken, Bundle params) {
		super(ServerSettings.schoolApiHost(), RequestMethod.POST);
		mNeedToken = needToken;
		// A null Bundle becomes an empty one, so getParams and getHttpPost never see null.
		mParams = params == null ? new Bundle() : params;
	}

	protected abstract String getCommandType();

	protected abstract T onHandleResponse(JSONObject json) throws Exception;

	/**
	 * The param that names a local file to upload.
	 */
	protected String getFileKey() {
		return "fileupload";
	}

	private List<NameValuePair> getParams() throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : mParams.keySet()) {
			String value = mParams.getString(key);
			// Keys and values are trimmed, and a null value, which getString also returns for a
			// non-string entry, is sent as an empty string.
			pairs.add(new BasicNameValuePair(key.trim(), value == null ? "" : value.trim()));
		}
		String token = "";
		if (mNeedToken) {
			// With needToken set but no account or no token, the token part stays empty and the
			// request is still sent.
			Account account = SchoolApp.getInstance().getAccountManager().getAccount();
			if (account != null && account.getXxtAccessToken() != null) {
				token = account.getXxtAccessToken();
			}
		}
		// Example: token "abc" gives "abc,<14-digit local time>,<random non-negative int>", and
		// that whole string is what gets encrypted into extend.
		String extend = token + "," + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ","
				+ Math.abs(sRandom.nextInt());
		pairs.add(new BasicNameValuePair("commandtype", getCommandType()));
		pairs.add(new BasicNameValuePair("extend", new DESPlus72(SECRET_KEY).encrypt(extend)));
		pairs.add(new BasicNameValuePair("origin", ORIGIN));
		return pairs;
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		HttpPost post = new HttpPost(mRequestUrl);
		L.d(this, getCommandType());
		// The file key's value decides the encoding: when it is empty or absent, a plain form is
		// sent; otherwise a multipart body is sent, and the value is read as a local file path.
		if (TextUtils.isEmpty(mParams.getString(getFileKey()))) {
			post.setEntity(new UrlEncodedFormEntity(getParams(), "UTF-8"));
			return post;
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		// getParams runs once here, so commandtype, extend and origin also become UTF-8 text
		// parts, and only the pair named by the file key becomes a binary part.
		for (NameValuePair pair : getParams()) {
			if (getFileKey().equals(pair.getName())) {
				builder.addBinaryBody(pair.getName(), new File(pair.getValue()));
			} else {
				builder.addTextBody(pair.getName(), pair.getValue(), text);
			}
		}
		post.setEntity(builder.build());
		return post;
	}

	/**
	 * Always POST.
	 */
	@Override
	protected HttpGet getHttpGet() throws Exception {
		// The constructor fixes the method to POST, so request() never calls this.
		return null;
	}

	@Override
	protected T handleResponse(String response) throws Exception {
		L.d(this, getCommandType() + " -> " + response);
		try {
			JSONObject json = new JSONObject(response);
			// optInt gives 0 when result is missing or not a number, which falls into the
			// SchoolException branch.
			int result = json.optInt("result");
			if (result == RESULT_TOKEN_EXPIRES) {
				// This is checked before the general test because -10000 is also not 1; only
				// JSONException is caught below, so this exception and SchoolException reach
				// syncExecute as they are.
				throw new TokenExpiresException(json.optString("desc"));
			}
			if (result != 1) {
				throw new SchoolException(json.optString("desc"));
			}
			return onHandleResponse(json);
		} catch (JSONException e) {
			// A body that is not a JSON object ends up here, and so does a JSONException thrown by
			// onHandleResponse, since that call runs inside the same try.
			throw new ServerException("服务器应答无法解析", e);
		}
	}
}
