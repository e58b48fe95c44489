/*
 * Shows a topic's articles as a pull-to-refresh list under a sliding banner and four shortcut
 * entries. onCreate fills the banner with three static pages and wires the shortcuts. It then
 * starts getlistnewTask, which can swap those pages for three article pages, and calls dogetlist
 * for the first page. Every list load goes through dogetlist, which decides per action whether a
 * getlistTask may start. Each getlistTask reads the cache or the network in the background, then
 * on the UI thread replaces or extends the adapter, advances the shared page counter and switches
 * pull-up on or off. Tapping a row opens ArticleActivity or Html5Activity depending on the
 * article's ishtml flag.
 */
package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.NewClassPhoneNumsActivity;
import com.ralsarex.mobile72.yn.activity.NewSchoolPhoneNumsActivity;
import com.ralsarex.mobile72.yn.activity.NewSubscriptionActivity;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.utils.CacheUtil;
import com.ralsarex.mobile72.yn.utils.Chmobileutil;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GettopicinfolistRequest;
import com.telnenix.android.school.ext.request.GettopicinfolistnewRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文章列表页面
 * 
 */
public class ArticleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * dogetlist compares actions against the literals 1, 2 and 3, so these values must stay as
	 * they are.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_MORE = 3;
	/**
	 * Also the threshold for the last page: a non-empty result shorter than this turns pull-up
	 * off.
	 */
	public static final int DEFAULT_PAGE_SIZE = 25;

	private ArticleListviewAdapter adapter;
	/**
	 * refreshttask serves both init and refresh, while load-more has its own task, so a refresh
	 * can cancel a pending load-more without stopping itself.
	 */
	private getlistTask refreshttask;
	private getlistTask getmoretask;
	private getlistnewTask getnewtask;
	/**
	 * 1-based number of the next page to fetch. Init and refresh reset it to 1, and
	 * getlistTask.onPostExecute advances it. getlistnewTask also reads it when it runs.
	 */
	private int page = 1;
	protected PullToRefreshListView mList;
	protected View mProgressBar;
	protected TextView mEmpty;
	private TextView topic_title;
	private ImageView back_iv, set_iv;
	private TextView title_tv;
	private Topic topic;
	AbSlidingPlayView mSlidingPlayView = null;

	private View mView_classbook,mView_schoolbook,mView_subscriber,mView_shang;

	/** 实例化并显示出来 */
	public static void start(Context context, Topic topic) {
		Intent intent = new Intent(context, ArticleListActivity.class);
		intent.putExtra("topic", topic);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlelistactivity);
		topic = (Topic) getIntent().getSerializableExtra("topic");
		adapter = new ArticleListviewAdapter(this, null);
		
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		// Starts with pull-down only; getlistTask switches to BOTH once a result suggests more
		// pages exist.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mProgressBar = findViewById(R.id.progress_container);
		mList.setAdapter(adapter);
		mList.setOnRefreshListener(mOnRefreshListener);
		mList.setOnItemClickListener(this);
	
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("校园");

		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// These three static pages show until getlistnewTask gets at least three articles and
		// rebuilds the banner.
		mSlidingPlayView = (AbSlidingPlayView)findViewById(R.id.mAbSlidingPlayView);
		View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
		TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
		mPlayText.setText("昆明市第一中学");
		mPlayImage.setBackgroundResource(R.drawable.school1);
		View mPlayView2 = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
		TextView mPlayText2 = (TextView) mPlayView2.findViewById(R.id.mPlayText);
		mPlayText2.setText("昆明市第一中学");
		mPlayImage2.setBackgroundResource(R.drawable.school2);
		View mPlayView3 = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage3 = (ImageView) mPlayView3.findViewById(R.id.mPlayImage);
		TextView mPlayText3 = (TextView) mPlayView3.findViewById(R.id.mPlayText);
		mPlayText3.setText("昆明市第一中学");
		mPlayImage3.setBackgroundResource(R.drawable.school3);
		
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
		mSlidingPlayView.addView(mPlayView);
		mSlidingPlayView.addView(mPlayView2);
		mSlidingPlayView.addView(mPlayView3);		
		mSlidingPlayView.startPlay();
		
		mView_classbook=findViewById(R.id.sub_item1);
		mView_schoolbook=findViewById(R.id.sub_item2);
		mView_subscriber=findViewById(R.id.sub_item3);
		mView_shang = findViewById(R.id.sub_item4);
		
		mView_classbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ArticleListActivity.this, NewClassPhoneNumsActivity.class);
				 startActivity(intent);
			}
		});
		mView_schoolbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ArticleListActivity.this, NewSchoolPhoneNumsActivity.class);
			    startActivity(intent);
			}
		});
		mView_subscriber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ArticleListActivity.this, NewSubscriptionActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Instead of article text, the Article's content holds a bundled asset page address, which
		// is passed to Html5Activity.
		mView_shang.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {				
				Article article=new Article();
				article.setContent("file:///android_asset/www/news_list.html");
				Html5Activity.start(ArticleListActivity.this, article, 0);				
				
			}
		});
		// The adapter starts empty; the banner's articles and the first page (cache or network) load now.
		List<Article> result = new LinkedList<>();
		adapter.clear();
		adapter.addAll(result);
		adapter.notifyDataSetChanged();
		// The banner task is started before the first list load.
		getnewtask = new getlistnewTask();
		getnewtask.execute();
		dogetlist(LISTVIEW_ACTION_INIT);
	}

	/**
	 * Pull-down maps to a refresh from page 1, and pull-up loads the next page.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			dogetlist(LISTVIEW_ACTION_REFRESH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			dogetlist(LISTVIEW_ACTION_MORE);
		}
	};

	/**
	 * Init always clears the adapter, cancels both list tasks and restarts from page 1. Refresh
	 * starts only if no refresh is running; it resets the page and cancels load-more, whose page
	 * number would no longer fit. Load-more starts only if the previous load-more has finished and
	 * keeps the current page. Any other action value does nothing.
	 */
	public void dogetlist(int action) {
		if (action == 1) {
			page = 1;
			adapter.clear();
			CleanUtil.cancelTask(refreshttask);
			CleanUtil.cancelTask(getmoretask);
			refreshttask = new getlistTask(action);
			refreshttask.execute();
		} else if (action == 2) {
			if (CleanUtil.isAsynctaskFinished(refreshttask)) {
				page = 1;
				CleanUtil.cancelTask(getmoretask);
				refreshttask = new getlistTask(action);
				refreshttask.execute();
			}
		} else if (action == 3) {
			if (CleanUtil.isAsynctaskFinished(getmoretask)) {
				getmoretask = new getlistTask(action);
				getmoretask.execute();
			}
		}
	}

	/**
	 * The action is fixed at construction and chooses, in onPostExecute, whether the result
	 * replaces or extends the list.
	 */
	public class getlistTask extends AsyncTask<Void, Void, List<Article>> {
		private int action = LISTVIEW_ACTION_INIT;
		RemoteErrorData errorData=null;

		public getlistTask(int action) {
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(true);
		}

		@Override
		protected List<Article> doInBackground(Void... params) {
			List<Article> list = null;
			// One cache entry per topic, e.g. topic id 7 gives the key "cache7".
			String key = "cache" + topic.getId();
			boolean refresh = action == LISTVIEW_ACTION_REFRESH || action == LISTVIEW_ACTION_MORE;
			list = new ArrayList<Article>();
			// The network is used when online with no cache yet, and always for refresh and
			// load-more, even offline. Otherwise the cache is read: for example, an init with a
			// saved cache reads it even when online, and an offline init without a cache also
			// reads it.
			if ((Chmobileutil.checkNet(ArticleListActivity.this) && !CacheUtil.isExistDataCache(ArticleListActivity.this, key)) || refresh) {
				try {
					list = SchoolApp.mXxtApisExt.gettopicinfolist(new GettopicinfolistRequest((int) topic.getId(), page, DEFAULT_PAGE_SIZE,"1005100"));
					// Only page 1 is saved, so the cache always holds the first page, which is
					// what an init reads.
					if (page == 1 && null != list) {
						CacheUtil.saveObject(ArticleListActivity.this, (List<Article>) list, key);
					}
				} catch (SchoolException e) {
					// A null result makes onPostExecute keep the list and the page number
					// unchanged.
					list = null;
					errorData = new RemoteErrorData(new com.ralsarex.mobile72.yn.exceptions.SchoolException(e.getMessage()));
				}
			} else {
				list = (List<Article>) CacheUtil.readObject(ArticleListActivity.this, key);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Article> result) {
			super.onPostExecute(result);
			if(errorData!=null)
				onRequestFail(errorData);
			// The last page is a result with 0 < size < 25. With 25 items the page advances and
			// pull-up stays on. With 10 items the page stays and pull-up is turned off. An empty
			// result leaves nomore false, so the page still advances; a null result keeps the page.
			boolean nomore = false;
			// Init and refresh replace the adapter's contents; load-more appends to them.
			switch (action) {
			case LISTVIEW_ACTION_INIT:
				if (result != null) {
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0 && result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;
			case LISTVIEW_ACTION_REFRESH:
				if (result != null) {
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0 && result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;
			case LISTVIEW_ACTION_MORE:
				if (result != null) {
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0 && result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;
			}
			if (!nomore && result != null) {
				page++;
			}

			// Ends the pull indicator in every case, including a failed request.
			mList.onRefreshComplete();
			// A null result also leaves nomore false, so after a failure pull-up stays enabled and
			// the same page can be tried again.
			if (nomore) {
				mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}

			showProgressBar(false);
		}

		@Override
		protected void onCancelled() {
			showProgressBar(false);
			super.onCancelled();
		}
	}

	/**
	 * Fetches the banner articles for the same topic and page size. On a SchoolException the stack
	 * trace is printed and the empty list is returned, so the static banner pages stay.
	 */
	public class getlistnewTask extends AsyncTask<Void, Void, List<Article>> {
		RemoteErrorData errorData=null;

		@Override
		protected List<Article> doInBackground(Void... params) {
			List<Article> list = new ArrayList<Article>();
			try {
				list = SchoolApp.mXxtApisExt.gettopicinfolistnew(new GettopicinfolistnewRequest((int) topic.getId(), page, DEFAULT_PAGE_SIZE,"1005100"));
			} catch (SchoolException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Article> result) {
			super.onPostExecute(result);
			if(errorData!=null)
				onRequestFail(errorData);
			// The banner is rebuilt from indices 0 to 2, so it needs at least three results. With
			// two results, the static pages stay.
			if (result != null && result.size() >= 3) {
				mSlidingPlayView = (AbSlidingPlayView)findViewById(R.id.mAbSlidingPlayView);
				// The article pages replace the static ones, so a page's position indexes result.
				mSlidingPlayView.removeAllViews();
				View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
				ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
				TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
				mPlayText.setText(result.get(0).getTitle());
				// A null image address is swapped for an empty string before it is handed to the
				// image loader.
				ImageLoader.getInstance().displayImage(result.get(0).getMsg_image()==null?"":result.get(0).getMsg_image(), mPlayImage, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
				View mPlayView2 = mInflater.inflate(R.layout.play_view_item, null);
				ImageView mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
				TextView mPlayText2 = (TextView) mPlayView2.findViewById(R.id.mPlayText);
				mPlayText2.setText(result.get(1).getTitle());
				ImageLoader.getInstance().displayImage(result.get(1).getMsg_image()==null?"":result.get(1).getMsg_image(), mPlayImage2, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
				View mPlayView3 = mInflater.inflate(R.layout.play_view_item, null);
				ImageView mPlayImage3 = (ImageView) mPlayView3.findViewById(R.id.mPlayImage);
				TextView mPlayText3 = (TextView) mPlayView3.findViewById(R.id.mPlayText);
				mPlayText3.setText(result.get(2).getTitle());
				ImageLoader.getInstance().displayImage(result.get(2).getMsg_image()==null?"":result.get(2).getMsg_image(), mPlayImage3, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
				mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
				mSlidingPlayView.addView(mPlayView);
				mSlidingPlayView.addView(mPlayView2);
				mSlidingPlayView.addView(mPlayView3);	
				mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener(){
					@Override
					public void onClick(int position) {
						Html5Activity.start(ArticleListActivity.this, result.get(position), 0);				
					}
				});
				mSlidingPlayView.startPlay();				
			}
		}
	}

	/**
	 * Holds a row's views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView sub_title;
		public TextView sub_time;
		public ImageView sub_imgage;
	}

	public class ArticleListviewAdapter extends ArrayAdapter<Article> {

		public ArticleListviewAdapter(Context context, List<Article> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates only when the list has no recycled row to reuse. Otherwise the holder
			// stored in the tag is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.articlelist_item, parent, false);
				viewHolder.sub_title = (TextView) convertView.findViewById(R.id.sub_title);
				viewHolder.sub_time = (TextView) convertView.findViewById(R.id.sub_time);
				viewHolder.sub_imgage = (ImageView) convertView.findViewById(R.id.sub_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row shows only the article's title and time.
			Article article = (Article) getItem(position);
			viewHolder.sub_title.setText(article.getTitle());
			viewHolder.sub_time.setText(article.getTime());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull list counts its header views in the position. For example, with 1 header a tap
		// at position 3 maps to adapter index 2.
		int headerCount = mList.getRefreshableView().getHeaderViewsCount();
		Article article = adapter.getItem(position - headerCount);
		// An ishtml value of "0" opens the native detail page; any other value opens
		// Html5Activity.
		if (article.getIshtml().equals("0"))
			ArticleActivity.start(this, article);
		else
			Html5Activity.start(this, article, 0);
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	/**
	 * getlistTask calls this when it starts, when it finishes and when it is cancelled.
	 */
	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show?View.VISIBLE:View.GONE);
	}

	public void showList(boolean show) {
		mList.setVisibility(show?View.VISIBLE:View.GONE);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show?View.VISIBLE:View.GONE);
	}
}
