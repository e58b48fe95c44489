/*
 * Static helpers for hashing and HTTP. md5 and getMD5 turn an MD5 digest into an uppercase hex
 * string. encodeUrl builds a query string from a Bundle's String values. The openUrl variants send
 * a Bundle as a GET query, a form POST or a multipart upload, then hand the body stream to read,
 * which joins it into one string. The Apache-client variants return an empty string for any status
 * other than 200. openUrl2 uses HttpURLConnection and does not check the status itself.
 */
package com.telnenix.android.school;

import android.os.Bundle;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;

public final class Utility {
	public static String md5(String string) {
		try {
			// Hashes the UTF-8 bytes so the result does not depend on the platform charset; a null
			// string throws NullPointerException.
			return getMD5(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncoding UTF-8");
		}
	}

	/**
	 * 对数据进行MD5编码
	 * 
	 * @param source
	 *            要编码的数据
	 * @return 返回值即为编码后的数据，此处要注意，返回值与原来的数组并不一样
	 */
	public static String getMD5(byte[] source) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			StringBuffer result = new StringBuffer();
			byte[] temp;
			temp = messageDigest.digest(source);
			int start;
			for (byte b : temp) {
				// Each digest byte becomes two hex digits, high nibble then low; masking drops
				// sign extension, e.g. byte -1 (0xFF) gives "f","f", and 0x0A gives "0","a", so
				// leading zeros stay and 16 bytes give 32 characters.
				start = (b & 0xf0) >>> 4;
				result.append(Integer.toHexString(start));
				start = b & 0xf;
				result.append(Integer.toHexString(start));
			}
			// MD5 加密结果，大写表示
			return result.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("不支持MD5算法");
		}
	}

	public static String encodeUrl(Bundle parameters) {
		// A null Bundle yields "", so a GET URL ends in a bare "?".
		if (parameters == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			Object object = parameters.get(key);
			// Only String values are encoded; entries of any other type are silently left out.
			if (object instanceof String) {
				// The first flag puts "&" only between pairs, e.g. {a:"1", b:"x y"} gives
				// "a=1&b=x+y"; pair order follows the Bundle's key set.
				if (first)
					first = false;
				else
					sb.append("&");
				sb.append(URLEncoder.encode(key) + "="
						+ URLEncoder.encode(parameters.getString(key)));
			}

		}
		return sb.toString();
	}

	/***
	 * 以表单方式POST参数
	 * 
	 * @param method
	 * @param url
	 * @param param
	 * @return
	 * @throws IOException
	 */

	public static String openUrl3(String method, String url, Bundle param)
			throws IOException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (String key : param.keySet()) {
			// Each value is cast to String and trimmed, so a non-String value throws
			// ClassCastException and a null value throws NullPointerException.
			String val = (String) param.get(key);
			nvps.add(new BasicNameValuePair(key.trim(), val.trim()));
		}

		HttpPost post = new HttpPost(url);

		UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
		post.setEntity(urlEntity);

		DefaultHttpClient httpclient = new DefaultHttpClient(
				new BasicHttpParams());
		HttpResponse resp = httpclient.execute(post);
		int statusCode = resp.getStatusLine().getStatusCode();
		Utility.logd("statusCode:", String.valueOf(statusCode));
		String rs = "";
		// An empty string is returned both for a non-200 status and for a 200 response with no
		// entity.
		if (statusCode != 200) {
			post.abort();
		} else {
			HttpEntity resEntity = resp.getEntity();

			rs = (resEntity == null) ? "" : read(resEntity.getContent());
		}

		return rs;
	}

	/***
	 * 以multipart方式上传文件及参数
	 * 
	 * @param method
	 * @param url
	 * @param param
	 * @return
	 * @throws IOException
	 */
	public static String openUrlFile(String method, String url, Bundle param)
			throws IOException {
		MultipartEntity multiEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		DefaultHttpClient httpclient = new DefaultHttpClient(
				new BasicHttpParams());
		for (String key : param.keySet()) {
			String val = (String) param.get(key);
			// A key equal to "fileupload", ignoring case, holds a file path and is sent as a file
			// part under the lowercase name; all other keys become trimmed UTF-8 text parts.
			if ("fileupload".equalsIgnoreCase(key)) {
				String picpath = val;
				Utility.logd("picpath", picpath);
				File file = new File(picpath);
				// The file length is only logged; a missing file reports 0 here.
				long len = file.length();
				Utility.logd("picpath size", String.valueOf(len));
				multiEntity.addPart("fileupload", new FileBody(
						file));
			} else {
				multiEntity.addPart(key.trim(), new StringBody(val.trim(),
						Charset.forName("UTF-8")));
			}
		}
		HttpPost postMethod = new HttpPost(url);
		postMethod.setHeader("User-Agent", "Android/1.0");
		postMethod.setEntity(multiEntity);

		// 20-second connect and read timeouts are set before execute; openUrl and openUrl3 set
		// none.
		httpclient.getParams().setIntParameter("http.connection.timeout",
				20 * 1000);
		httpclient.getParams().setIntParameter("http.socket.timeout",
				20 * 1000);
		HttpResponse resp = httpclient.execute(postMethod);
		int statusCode = resp.getStatusLine().getStatusCode();
		Log.d("statusCode:", String.valueOf(statusCode));
		String rs = "";
		if (statusCode != 200) {
			postMethod.abort();
		} else {
			HttpEntity resEntity = resp.getEntity();
			rs = (resEntity == null) ? "" : read(resEntity.getContent());
		}
		return rs;

	}

	public static String openUrl2(String method, String url, Bundle params)
			throws MalformedURLException, IOException {
		String response = "";
		String urlValue = "";
		// The match is exact and case-sensitive: only "GET" puts params in the query, and any
		// other value sends a POST body.
		if (method.equals("GET")) {
			urlValue = url + "?" + encodeUrl(params);
		} else {
			urlValue = url;
		}
		java.net.URL conn_url = new URL(urlValue);
		HttpURLConnection conn = (HttpURLConnection) conn_url
				.openConnection();
		try {
		if (!method.equals("GET")) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			OutputStream os = new BufferedOutputStream(
					conn.getOutputStream());
			// The POST body is the same encodeUrl string, written in the platform default charset
			// after connect.
			os.write(encodeUrl(params).getBytes());
			os.flush();
			os.close();
		}
		// For POST the body must be fully written and closed before the response stream is read.
		InputStream in = conn.getInputStream();

		response = read(in);
		} finally {
			conn.disconnect();
		}
		return response;
	}

	public static String openUrl(String method, String url, Bundle params)
			throws IOException {
		if (method.equals("GET")) {
			url = url + "?" + encodeUrl(params);
		}
		String response = "";
		HttpUriRequest request = null;
		if (method.equals("GET")) {
			request = new HttpGet(url);
		} else {
			// For POST the encoded params become a raw entity with an explicit form content type,
			// not a UrlEncodedFormEntity.
			request = new HttpPost(url);
			request.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			((HttpPost) request).setEntity(new ByteArrayEntity(encodeUrl(params)
					.getBytes()));
		}
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = httpclient.execute(request);

		if (httpResponse.getStatusLine().getStatusCode() != 200) {
			request.abort();
		} else {
			HttpEntity resEntity = httpResponse.getEntity();
			response = (resEntity == null) ? "" : read(resEntity.getContent());
		}

		return response;
	}

	public static String read(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Decodes with the platform default charset; readLine drops line breaks, so "a\nb" is
		// returned as "ab".
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		try {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
		} finally {
			// Closes the caller's stream in every case, including when reading throws.
			in.close();
		}
		return sb.toString();
	}

	public static void logd(String tag,String msg) {
		Log.d(tag, msg);
	}
}
