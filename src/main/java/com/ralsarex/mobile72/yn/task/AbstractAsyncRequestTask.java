/*
 * Runs one HTTP request and turns the reply body into a T, either on a pool thread or on the
 * caller's thread; both paths meet in syncExecute, which calls request(). request() checks the
 * network first, then asks the subclass for a GET or a POST according to the method fixed at
 * construction, reads the body as UTF-8, and hands it to handleResponse only on status 200.
 * syncExecute stores the outcome in mSucceed and mException, which onPostExecute later reads on
 * the main thread to choose the callback. isFinished combines mFinished with the AsyncTask status
 * so that a manager can drop the task.
 */
package com.ralsarex.mobile72.yn.task;

import android.os.AsyncTask;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.yn.exceptions.ServerException;
import com.ralsarex.mobile72.yn.utils.HttpExecuter;
import com.ralsarex.mobile72.yn.utils.L;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * 异步网络请求任务基类。子类给出 GET 或 POST 请求（getHttpGet/getHttpPost）并解析应答文本
 * (handleResponse)；请求经 HttpExecuter 发出。execute() 在后台线程执行，结束后在主线程回调
 * onSucceed 或 onFailed（被停止的任务不回调）；syncExecute() 在当前线程执行并直接返回结果。
 * 无网络时失败于 NetworkNotAvaiableException，HTTP 状态不是 200 或读写出错时失败于 ServerException。
 */
public abstract class AbstractAsyncRequestTask<T> extends AsyncTask<Void, Void, T> implements IManageableTask {

	public enum RequestMethod {
		GET, POST
	}

	protected String mRequestUrl;

	private final RequestMethod mMethod;

	/**
	 * Written by syncExecute on whatever thread ran the request, and read later by isSucceed and
	 * onPostExecute, which may run on another thread.
	 */
	private volatile boolean mSucceed;

	/**
	 * Set by stop, onPostExecute or onCancelled, whichever comes first.
	 */
	private volatile boolean mFinished;

	private Exception mException;

	public AbstractAsyncRequestTask(String requestUrl, RequestMethod method) {
		mRequestUrl = requestUrl;
		mMethod = method;
	}

	protected abstract HttpPost getHttpPost() throws Exception;

	protected abstract HttpGet getHttpGet() throws Exception;

	protected abstract T handleResponse(String response) throws Exception;

	/**
	 * 请求成功（主线程）。
	 */
	protected void onSucceed(T result) {
	}

	/**
	 * 请求失败（主线程）。
	 */
	protected void onFailed(Exception exception) {
	}

	/**
	 * Starts the request in the background; requests run side by side.
	 */
	public void execute() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs the request on the calling thread (not the main thread). Returns the result, or null on
	 * failure; isSucceed() tells which.
	 */
	public T syncExecute() {
		try {
			T result = request();
			// Clearing the old exception means that a success after an earlier failure of the same
			// object reports no stale error.
			mException = null;
			mSucceed = true;
			return result;
		} catch (Exception e) {
			// Every exception, including those thrown by the subclass's handleResponse or request
			// builders, is logged and turned into a null result here, so nothing propagates to the
			// caller.
			L.e(this, e);
			mException = e;
			mSucceed = false;
			return null;
		}
	}

	public boolean isSucceed() {
		return mSucceed;
	}

	@Override
	public void stop() {
		mFinished = true;
		// cancel(true) may interrupt the running thread, and AsyncTask then calls onCancelled
		// instead of onPostExecute, which is why a stopped task gets neither callback.
		cancel(true);
	}

	@Override
	public boolean isFinished() {
		// A stopped task counts as finished at once, even if its thread is still running.
		return mFinished || getStatus() == Status.FINISHED;
	}

	@Override
	protected T doInBackground(Void... params) {
		return syncExecute();
	}

	@Override
	protected void onPostExecute(T result) {
		mFinished = true;
		if (mSucceed) {
			onSucceed(result);
		} else {
			onFailed(mException);
		}
	}

	@Override
	protected void onCancelled() {
		mFinished = true;
	}

	private T request() throws Exception {
		if (!SchoolApp.getInstance().isNetworkAvailable()) {
			throw new NetworkNotAvaiableException();
		}
		HttpResponse response;
		try {
			if (mMethod == RequestMethod.GET) {
				response = HttpExecuter.executeGet(getHttpGet());
			} else {
				response = HttpExecuter.executePost(getHttpPost());
			}
		} catch (IOException e) {
			throw new ServerException("服务器连接失败", e);
		}
		int status = response.getStatusLine().getStatusCode();
		String body;
		try {
			// The body is read for every status, including errors; a reply without an entity gives
			// an empty string.
			body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new ServerException("服务器连接失败", e);
		}
		if (status != 200) {
			// Any status other than exactly 200, including other 2xx codes, fails the request
			// before handleResponse sees the body.
			throw new ServerException("服务器错误：HTTP " + status);
		}
		return handleResponse(body);
	}
}
