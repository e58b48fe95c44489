package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.ServerSettings;
import com.ralsarex.mobile72.yn.exceptions.SchoolException;
import com.ralsarex.mobile72.yn.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.yn.utils.L;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Base of the community ("SheQu") API calls. The address is ServerSettings.shequHost() followed by
 * the request path (e.g. "photo.get"). The params go in the query (GET) or in a UTF-8 form (POST;
 * multipart when a "fileupload" param names a local file, sent as that file), plus access_token,
 * the community OAuth token, when withToken is set. A JSON object reply with a result other than 1
 * and a desc is the server refusing the call: it fails with SchoolException(desc).
 */
public abstract class BaseSheQuApiRequestTask<T> extends AbstractAsyncRequestTask<T> {

	private static final String FILE_KEY = "fileupload";

	protected Gson gson = new Gson();

	private final String mPath;

	private final boolean mWithToken;

	private final Bundle mParams;

	public BaseSheQuApiRequestTask(Bundle params, RequestMethod method) {
		this(null, true, method, params);
	}

	public BaseSheQuApiRequestTask(boolean withToken, RequestMethod method, Bundle params) {
		this(null, withToken, method, params);
	}

	/**
	 * path, when not null, replaces getRequestPath() in the address.
	 */
	public BaseSheQuApiRequestTask(String path, boolean withToken, RequestMethod method, Bundle params) {
		super(ServerSettings.shequHost(), method);
		mPath = path;
		mWithToken = withToken;
		mParams = params == null ? new Bundle() : params;
	}

	protected abstract String getRequestPath();

	protected abstract T onHandleResponse(String raw) throws Exception;

	private String getUrl() {
		return mRequestUrl + (mPath != null ? mPath : getRequestPath());
	}

	private List<NameValuePair> getParams() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : mParams.keySet()) {
			String value = mParams.getString(key);
			pairs.add(new BasicNameValuePair(key, value == null ? "" : value));
		}
		String token = SchoolApp.getInstance().getSQAccessToken();
		if (mWithToken && token != null) {
			pairs.add(new BasicNameValuePair("access_token", token));
		}
		return pairs;
	}

	@Override
	protected HttpGet getHttpGet() throws Exception {
		String url = getUrl() + "?" + URLEncodedUtils.format(getParams(), "UTF-8");
		L.d(this, url);
		return new HttpGet(url);
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		HttpPost post = new HttpPost(getUrl());
		L.d(this, post.getURI().toString());
		if (TextUtils.isEmpty(mParams.getString(FILE_KEY))) {
			post.setEntity(new UrlEncodedFormEntity(getParams(), "UTF-8"));
			return post;
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (NameValuePair pair : getParams()) {
			if (FILE_KEY.equals(pair.getName())) {
				builder.addBinaryBody(FILE_KEY, new File(pair.getValue()));
			} else {
				builder.addTextBody(pair.getName(), pair.getValue(), text);
			}
		}
		post.setEntity(builder.build());
		return post;
	}

	@Override
	protected T handleResponse(String response) throws Exception {
		L.d(this, response);
		String raw = response == null ? "" : response.trim();
		if (raw.startsWith("{")) {
			JSONObject json = new JSONObject(raw);
			if (json.has("result") && json.has("desc") && json.optInt("result") != 1) {
				throw new SchoolException(json.optString("desc"));
			}
		}
		return onHandleResponse(raw);
	}
}
