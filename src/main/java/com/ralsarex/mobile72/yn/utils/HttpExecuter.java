/*
 * Runs GET and POST requests through one shared AndroidHttpClient that follows redirects. Before
 * each request it reads the active network. When the network type differs from the last one seen,
 * it closes and recreates the client. On any non-WiFi network it also clears the app's cwap flag.
 */
package com.ralsarex.mobile72.yn.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import com.ralsarex.mobile72.yn.SchoolApp;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;

public class HttpExecuter {
	private static AndroidHttpClient mClient = AndroidHttpClient.newInstance("xt-android");

	/**
	 * Starts at -1, below the type codes of real networks, so the first request made with an
	 * active network resets the client.
	 */
	private static int sLastNetworkType = -1;

	static {
		mClient.getParams().setBooleanParameter(
				ClientPNames.HANDLE_REDIRECTS, true);
	}

	/**
	 * mClient的执行依赖与网络状态，当网络切换后重置mClient
	 */
	public static HttpResponse executeGet(HttpGet get)
			throws ClientProtocolException, IOException {
		NetworkInfo networkInfo = SchoolApp.getInstance()
				.getActiveNetworkInfo();

		// With no active network, the existing client is used unchanged.
		if (networkInfo != null && networkInfo.getType() != sLastNetworkType) {
			// 网络类型发生了变化
			sLastNetworkType = networkInfo.getType();
			resetClient();
		}

		if (networkInfo != null
				&& networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			// 非WiFi网络时设置为非cwap
			SchoolApp.getInstance().setIsCwap(false);
		}

		return mClient.execute(get);
	}

	public static HttpResponse executePost(HttpPost post)
			throws ClientProtocolException, IOException {
		NetworkInfo networkInfo = SchoolApp.getInstance()
				.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.getType() != sLastNetworkType) {
			// 网络类型发生了变化
			sLastNetworkType = networkInfo.getType();
			resetClient();
		}

		if (networkInfo != null
				&& networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			// 非WiFi网络时设置为非cwap
			SchoolApp.getInstance().setIsCwap(false);
		}
		return mClient.execute(post);
	}

	/**
	 * Must apply the same redirect setting as the static initializer, since it replaces the client
	 * built there.
	 */
	public static void resetClient() {
		if (mClient != null) {
			mClient.close();
		}
		mClient = AndroidHttpClient.newInstance("xt-android");
		mClient.getParams().setBooleanParameter(
				ClientPNames.HANDLE_REDIRECTS, true);
	}

}
