/*
 * Shows the detail of one article: the Article passed in the intent under "article" supplies the
 * title and time at once, and a background task then fetches the full content to fill the body
 * text. The task's result is handled on the UI thread, where a failure is reported through
 * onRequestFail and the loading bar is hidden either way. onDestroy hands the task to CleanUtil so
 * a closed page stops waiting for it.
 */
package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 文章详情页面
 * 
 */
public class ArticleActivity extends BaseActivity {
	private LinearLayout loadingBar;
	private TextView sub_title;
	private TextView sub_time;
	private TextView sub_content;
	private ImageView content_img;
	private Article article;
	private getArticleTask task;

	/** 实例化并显示出来 */
	public static void start(Context context, Article art) {
		Intent intent = new Intent(context, ArticleActivity.class);
		intent.putExtra("article", art);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articleactivity);
		article=(Article)getIntent().getSerializableExtra("article");
		sub_title = (TextView) findViewById(R.id.sub_title);
		sub_time = (TextView) findViewById(R.id.sub_time);
		sub_content = (TextView) findViewById(R.id.sub_content);
		content_img = (ImageView) findViewById(R.id.content_img);
		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);

		// Title and time come from the passed article, so they show before the network call
		// returns; only the body waits for the fetch.
		sub_title.setText(article.getTitle());
		sub_time.setText(article.getTime());
		
		task = new getArticleTask();
		task.execute();
	}

	/**
	 * On a SchoolException, doInBackground records the error and returns null, so onPostExecute
	 * reports it and leaves the body text unset.
	 */
	private class getArticleTask extends AsyncTask<Void, Void, Article> {
		RemoteErrorData errorData=null;

		@Override
		protected Article doInBackground(Void... params) {
			Article art = null;
			try {
				// The request is built from the passed article's id and its ishtml flag plus a
				// fixed code string.
				art = SchoolApp.mXxtApisExt.getinfodetail(new GetinfodetailRequest(article.getId(),"1005100",article.getIshtml()));
			} catch (SchoolException e) {
				errorData = new RemoteErrorData(new com.ralsarex.mobile72.yn.exceptions.SchoolException(e.getMessage()));
			}
			return art;
		}

		@Override
		protected void onPostExecute(Article result) {
			super.onPostExecute(result);
			if(errorData!=null)
				onRequestFail(errorData);
			loadingBar.setVisibility(View.GONE);
			if(result != null)
				sub_content.setText(result.getContent().replaceAll("&nbsp;", " "));
		}
	}

	@Override
	protected void onDestroy() {
		CleanUtil.cancelTask(task);
		super.onDestroy();
	}


}
