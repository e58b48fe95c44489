/*
 * Shows one school news item, first from the SchoolNews object passed in the intent and then from
 * a network detail request for the same id. setupViews fills the title, time, author, content and
 * optional image from mSchoolNews. It runs again when a successful result with code 50 replaces
 * that object. The detail task class is stopped in onDestroy.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.SchoolNews;
import com.ralsarex.mobile72.yn.task.network.GetSchoolNewsDetailTask;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.L;

/*******************************************************************************
 * 校园通讯详情
 ******************************************************************************/
public class SchoolNewsDetailActivity extends SchoolActivity{

	private SchoolNews mSchoolNews;
	private long mSchoolNewsId;
	private static final String EXTRAS_SCHOOLNEWS = "extras_school";
	private static final String EXTRAS_SCHOOLNEWS_ID = "extras_school_id";
	private View mProgressBar;
	private TextView news_title;
	private TextView news_time;
	private TextView news_user;
	private TextView news_content;
	private ImageView news_img;

	/**
	 * The news object travels as a Serializable extra, since onCreate reads it with
	 * getSerializable. The id is sent separately, and the detail request uses that id.
	 */
	public static Intent getIntent(Context from, SchoolNews news, long id) {
		Intent intent = new Intent(from, SchoolNewsDetailActivity.class);
		intent.putExtra(EXTRAS_SCHOOLNEWS, news);
		intent.putExtra(EXTRAS_SCHOOLNEWS_ID, id);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		Bundle extras = getIntent().getExtras();
		// Without extras there is no id to request, so the screen closes before any view is looked
		// up.
		if (extras == null) {
			L.e(this, "extras is null");
			finish();
		} else {
		    setTitle(R.string.school_reporter_station);
			mSchoolNews = (SchoolNews) extras
					.getSerializable(EXTRAS_SCHOOLNEWS);
			// getLong returns 0 when the key is missing.
			mSchoolNewsId = extras.getLong(EXTRAS_SCHOOLNEWS_ID);
			mProgressBar = findViewById(R.id.progress_container);
			news_title = (TextView) findViewById(R.id.news_title);
			news_time = (TextView) findViewById(R.id.news_time);
			news_user = (TextView) findViewById(R.id.news_user);
			news_content = (TextView) findViewById(R.id.news_content);
			news_img = (ImageView)findViewById(R.id.news_img);
			setupViews();
			doGetDetail();
		}
	}

	private void setupViews() {
		// If the object is null, no fields are filled, and the progress view stays as doGetDetail
		// set it.
		if (mSchoolNews != null) {
            // Hides the progress view. In onCreate, doGetDetail runs right after this and shows it
            // again until the request returns.
            mProgressBar.setVisibility(View.GONE);
			news_title.setText(mSchoolNews.getTitle());
			news_time.setText(mSchoolNews.getTime());
			news_user.setText(mSchoolNews.getAuthor());
			news_content.setText(mSchoolNews.getContent());
			// A literal "null" string is treated like an empty URL, so the image view is hidden in
			// both cases.
			if(TextUtils.isEmpty(mSchoolNews.getImageUrl())||"null".equals(mSchoolNews.getImageUrl())){
				news_img.setVisibility(View.GONE);
			}else{
				news_img.setVisibility(View.VISIBLE);
				ImageUtils.displayWebImage(mSchoolNews.getImageUrl(), news_img);
			}
		}
		
	}

	private void doGetDetail() {
		mProgressBar.setVisibility(View.VISIBLE);
		getTaskManager().getSchoolNewsDetail(getAccount().getUserId(),
				mSchoolNewsId);
	}

	@Override
	public void onUpdate(int method, BaseData result, boolean successed) {
		// Only code 50 is handled. Failure hides the progress view, and success replaces
		// mSchoolNews with the result, which must be a SchoolNews.
		if (method == 50) {
			if (!successed) {
				mProgressBar.setVisibility(View.GONE);
				onRequestFail(result);
			} else {
				onSucced(result);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(GetSchoolNewsDetailTask.class);
	}

	private void onSucced(BaseData result) {
		mSchoolNews = (SchoolNews) result;
		// setupViews hides the progress view again after refreshing the fields.
		setupViews();
	}
}
