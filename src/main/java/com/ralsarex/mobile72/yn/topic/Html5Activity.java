package com.ralsarex.mobile72.yn.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.request.GetinfodetailRequest;

/**
 * Web page of an article. The article's content is either an address (http://..., or a local
 * page such as file:///android_asset/www/content.html), which is opened, or the HTML of the
 * article, which is shown as it is. An article from a topic list carries no content: its HTML5
 * detail is then fetched with getinfodetail. The title is the article's, else the page's own.
 */
public class Html5Activity extends BaseActivity {
	private static final String EXTRAS_ARTICLE = "article";
	private static final String EXTRAS_TYPE = "type";

	private WebView mWebView;
	private View mProgressBar;
	private TextView title_tv;
	private Article article;
	private getArticleTask task;

	/**
	 * type is carried in the intent; every caller passes 0.
	 */
	public static void start(Context context, Article article, int type) {
		Intent intent = new Intent(context, Html5Activity.class);
		intent.putExtra(EXTRAS_ARTICLE, article);
		intent.putExtra(EXTRAS_TYPE, type);
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html5activity);
		article = (Article) getIntent().getSerializableExtra(EXTRAS_ARTICLE);
		if (article == null) {
			finish();
			return;
		}
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText(article.getTitle());
		findViewById(R.id.set).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProgressBar = findViewById(R.id.progress_container);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (TextUtils.isEmpty(article.getTitle())) {
					title_tv.setText(title);
				}
			}
		});

		if (TextUtils.isEmpty(article.getContent())) {
			task = new getArticleTask();
			task.execute();
		} else {
			show(article.getContent());
		}
	}

	/**
	 * An address is opened; anything else is taken for the HTML of the page.
	 */
	private void show(String content) {
		String c = content.trim();
		if (c.startsWith("http://") || c.startsWith("https://") || c.startsWith("file://")) {
			mWebView.loadUrl(c);
		} else {
			mWebView.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks back through the pages opened here.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		CleanUtil.cancelTask(task);
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Fetches the HTML5 detail of an article that came without content.
	 */
	private class getArticleTask extends AsyncTask<Void, Void, Article> {
		RemoteErrorData errorData = null;

		@Override
		protected Article doInBackground(Void... params) {
			try {
				return SchoolApp.mXxtApisExt.getinfodetail(new GetinfodetailRequest(article.getId(),
						TopicConfig.site_id, article.getIshtml()));
			} catch (SchoolException e) {
				errorData = new RemoteErrorData(
						new com.ralsarex.mobile72.yn.exceptions.SchoolException(e.getMessage()));
				return null;
			}
		}

		@Override
		protected void onPostExecute(Article result) {
			if (errorData != null) {
				mProgressBar.setVisibility(View.GONE);
				onRequestFail(errorData);
			}
			if (result != null) {
				if (TextUtils.isEmpty(article.getTitle())) {
					title_tv.setText(result.getTitle());
				}
				if (TextUtils.isEmpty(result.getContent())) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					show(result.getContent());
				}
			}
		}
	}
}
