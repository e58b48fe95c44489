/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android 35 no longer ships: only the
 * members the app calls (utils/HttpExecuter), handing the work to Apache HttpClient 4.5 with a
 * thread-safe connection pool, as the original did.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	/** Timeouts of the original client (one minute). */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient mDelegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		mDelegate = delegate;
	}

	/**
	 * A client that sends the given User-Agent and can be shared between threads.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		// A pooled connection that the server closed while idle is checked and not reused.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setUserAgent(params, userAgent);
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(20);
		return new AndroidHttpClient(new DefaultHttpClient(manager, params));
	}

	public HttpParams getParams() {
		return mDelegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		return mDelegate.execute(request);
	}

	/** Releases the connections; the client cannot be used afterwards. */
	public void close() {
		mDelegate.getConnectionManager().shutdown();
	}
}
