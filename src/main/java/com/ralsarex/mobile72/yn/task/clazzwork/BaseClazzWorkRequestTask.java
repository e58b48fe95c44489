/*
 * Builds the POST requests of the class-work service: each subclass supplies a path and a reply
 * parser, and this class turns its Bundle into form fields. The IM token is read from the account
 * stored in the database each time getHttpPost runs. The URL passed to the superclass is null,
 * because getHttpPost builds its own from clazzWorkHost() and getPath().
 */
package com.ralsarex.mobile72.yn.task.clazzwork;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.ServerSettings;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.task.AbstractAsyncRequestTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * 班级作业（IM 账号、群组、附件）接口请求基类。POST 到 ServerSettings.clazzWorkHost() + getPath()，
 * 参数为任务的 Bundle 加上当前账号的 IM token（"token"，有则带）；getFileKey() 给出的参数是文件路径时
 * 以 multipart 上传该文件。execute() 在后台执行，结束后在主线程回调 onSucceed/onFailed（被停止的任务
 * 不回调）；syncExecute() 在当前线程执行，失败时返回 null。
 */
public abstract class BaseClazzWorkRequestTask<T> extends AbstractAsyncRequestTask<T> {

	protected final Bundle mParams;

	public BaseClazzWorkRequestTask(Bundle params) {
		// mRequestUrl stays null; the request URL is built in getHttpPost.
		super(null, RequestMethod.POST);
		mParams = params == null ? new Bundle() : params;
	}

	/** The path under the class-work host, e.g. "login". */
	protected abstract String getPath();

	/** The parameter holding a file path to upload, or null. */
	protected String getFileKey() {
		return null;
	}

	@Override
	protected HttpGet getHttpGet() {
		// The constructor fixes the method to POST, so request() never calls this.
		throw new UnsupportedOperationException("class-work requests are POSTs");
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : mParams.keySet()) {
			String value = mParams.getString(key);
			// Unlike BaseApiRequestTask, keys and values are sent untrimmed; a null value, or a
			// non-string one that getString returns as null, becomes "".
			pairs.add(new BasicNameValuePair(key, value == null ? "" : value));
		}
		Account account = SchoolApp.getInstance().getAccountManager().getAccountFromdb();
		// An empty or missing IM token adds no "token" field, and the request is sent without one.
		if (account != null && !TextUtils.isEmpty(account.getimAccessToken())) {
			pairs.add(new BasicNameValuePair("token", account.getimAccessToken()));
		}
		HttpPost post = new HttpPost(ServerSettings.clazzWorkHost() + getPath());
		String fileKey = getFileKey();
		// The default file key is null, so only a subclass that names a file key and fills it
		// sends multipart.
		if (fileKey == null || TextUtils.isEmpty(mParams.getString(fileKey))) {
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return post;
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (NameValuePair pair : pairs) {
			if (fileKey.equals(pair.getName())) {
				// The binary part reads the value as a local file path; every other pair, the
				// token included, becomes a UTF-8 text/plain part.
				builder.addBinaryBody(fileKey, new File(pair.getValue()));
			} else {
				builder.addTextBody(pair.getName(), pair.getValue(), text);
			}
		}
		post.setEntity(builder.build());
		return post;
	}
}
