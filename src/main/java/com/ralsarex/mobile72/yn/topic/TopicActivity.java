/*
 * Shows the user's subscribed topics as pages of a two-column grid inside a ScrollLayout, with a
 * MainIndexDotView marking the current page, and runs a login flow when the user leaves. Topics
 * come from the cache under TopicConfig.CACHEKEY_TOPIC or, when nothing is cached, from a
 * background request; either way they land in data, which preparedata slices into pagedata lists
 * of up to PAGE_SIZE with a null entry standing for the add button. setupview then builds one
 * GridView per page. The click and context-menu handlers map a tapped view back to pagedata
 * through the page tag on its GridView and the position tag on the item view. Deleting a topic or
 * returning from TopicListActivity reruns refresh, which rebuilds the pages and dots.
 */
package com.ralsarex.mobile72.yn.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.MainActivity;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.utils.CacheUtil;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.Utilities;
import com.umeng.analytics.MobclickAgent;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GettopiclistRequset;

import im.delight.android.progress.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopicActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener {
	/* 请求识别码 */
	public static final int REQUESTCODE_TOPICLIST = 1;
	public static final int REQUESTCODE_SET = 3;
	private static final int MENU_ITEM_DELETE = 1;
	private LinearLayout linearLayout_add;
	private ScrollLayout scrolllayout;
	private MainIndexDotView indexdotview;
	private ArrayList<GridView> gridViews = new ArrayList<GridView>();
	private int currentpage = 0;
	/**
	 * Set by start before the activity launches and read in onClick; being static, it keeps the
	 * last value passed to start.
	 */
	private static int pic_type;
	SimpleProgressDialog loadingDialog;

	/**
	 * Topics per grid page; onContextItemSelected also uses it to turn a page and slot back into
	 * an index into data.
	 */
	static final int PAGE_SIZE = 6;

	/** 缓存数据 */
	List<Topic> cache = null;
	/** 分页显示层进行配置,每页显示6个 */
	ArrayList<ArrayList<Topic>> pagedata = new ArrayList<ArrayList<Topic>>();
	List<Topic> data = new ArrayList<Topic>();

	private TextView btn_profile;

	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	/**
	 * 登入首页
	 * 
	 * @param context
	 * @param type
	 */
	public static void start(Context context, int type) {
		// Stored statically because the Intent carries no extras; onClick reads the type to decide
		// whether leaving attempts a login.
		pic_type = type;
		context.startActivity(new Intent(context, TopicActivity.class));
	};
	/*
	 * 跳转到首页
	 */
	private void sendToMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
	}
	/**
	 * 判断用户是否登陆过
	 */
	private boolean isEverLogined() {
		boolean logined = false;
		Account account = getAccountManager().getAccount();
		if (null != account) {
			String token = account.getimAccessToken();
			// A non-empty IM access token counts as an earlier login, and the chat-service login
			// is started as a side effect before returning true.
			if (token != null && !"".equalsIgnoreCase(token)) {
				loginIm(token, "", 1);
				logined = true;
			}
		}
		return logined;
	}

	/*
	 * 跳转到登陆界面
	 */
	private void sendToLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen parameters are set up before init and loaddata, which build page views through
		// ScrollLayout.
		ScrollLayout.Configure.init(this); // 初始化屏幕参数
		init();
		loaddata();
	};

	private void loaddata() {
		data.clear();
		// A cached list is used as it is and skips the network; a new getdatatask starts only when
		// no cache exists and the earlier load task has finished.
		if (CacheUtil.isExistDataCache(this, TopicConfig.CACHEKEY_TOPIC)) {
			cache = (List<Topic>) CacheUtil.readObject(this,
					TopicConfig.CACHEKEY_TOPIC);
			// data now refers to the list read from the cache, so later removals in
			// onContextItemSelected change that list before it is saved again.
			data = cache;
			refresh();
		} else if (CleanUtil.isAsynctaskFinished(loadtask)) {
			loadtask = new getdatatask().execute();
		}
	}
	@Override
	protected void onDestroy() {
		CleanUtil.cancelTask(loadtask);
		tExit.cancel();
		super.onDestroy();
	};
	@SuppressLint("NewApi")
	private void init() {
		setContentView(R.layout.topicactivity);
		scrolllayout = (ScrollLayout) findViewById(R.id.scroll_layout);

		// Shared by every page's GridView in createPageView; it is assigned here, so init must run
		// before any refresh.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		param.setMargins(20, 20, 20, 10);
		indexdotview = (MainIndexDotView) findViewById(R.id.mainIndexDotView);
		indexdotview
				.setOnDotClickListListener(new MainIndexDotView.OnDotClickListListener() {

					@Override
					public void onClick(int position) {
						// Dot indices are zero-based, matching the order in which setupview adds
						// the pages.
						scrolllayout.setToScreen(position);
					}
				});

		RelativeLayout home_bottombar = (RelativeLayout) findViewById(R.id.home_bottombar);
		home_bottombar.setOnClickListener(this);
		btn_profile = (TextView) findViewById(R.id.btn_profile);
		btn_profile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_add : {
				// The topic list's result comes back through onActivityResult under
				// REQUESTCODE_TOPICLIST.
				startActivityForResult(new Intent(this, TopicListActivity.class),
						REQUESTCODE_TOPICLIST);
				break;
			}
			case R.id.btn_profile :
			case R.id.home_bottombar : {
				// pic_type 为 0 时尝试登录，否则直接关闭
				if (pic_type == 0) {
					// When a token exists, isEverLogined has already started the IM login and
					// startLogin runs the account login, whose result arrives in onUpdate;
					// otherwise the user is sent to the login screen and this activity closes.
					if (isEverLogined()) {
						startLogin();
					} else {
						sendToLoginActivity();
						finish();
					}
				} else {
					finish();
				}
				break;
			}
		}
	}
	
	private void startLogin() {
		Account account = mAccountManager.getAccount();
		// Only a remembered account (getRemember() == 1) is logged in automatically with its
		// stored name and password; any other case opens the login screen without closing this
		// activity.
		if (account != null && account.getRemember() == 1) {
			showDialog(LoginingDialog.class);
			String name = account.getAccountName();
			String password = account.getAccountPassword();
			MobclickAgent.onEvent(this, "login");
			getTaskManager().login(name, password, 0,
					Utilities.model(), Utilities.sdk(),
					Utilities.getIMEI(this), Utilities.formatNow(null));
		} else {
			sendToLoginActivity();
		}
	}
	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// Only what == 1 is taken as the login result; both outcomes dismiss the dialog shown in
		// startLogin and finish this activity.
		if (what == 1) {
			if (successed) {
				onLoginSucceed();
			} else {
				loginFailed(result);
			}
		}
	}
	private void onLoginSucceed() {
		L.d(this, "onLoginSucceed");
		dismissDialog(LoginingDialog.class);
		sendToMainActivity();
		finish();
	}
	private void loginFailed(BaseData data) {
		L.e(this, "loginFailed");
		dismissDialog(LoginingDialog.class);
		sendToLoginActivity();
		finish();
	}
	LinearLayout.LayoutParams param;

	private void refresh() {
		// gridViews must start empty because createPageView reads gridViews.get(i) right after
		// adding, which only matches page i when the list holds exactly the earlier pages.
		gridViews.clear();
		scrolllayout.removeAllViews();

		preparedata();
		setupview();
	}

	private void setupview() {
		// 分割成多页
		for (int i = 0; i < ScrollLayout.Configure.countPages; i++) {
			scrolllayout.addView(createPageView(i));
		}
		indexdotview.setpagesize(ScrollLayout.Configure.countPages);
		// Keeps the remembered page in range after the page count shrinks: with currentpage 2 and
		// only two pages left, it becomes 1.
		if (currentpage >= ScrollLayout.Configure.countPages)
			currentpage = ScrollLayout.Configure.countPages - 1;
		indexdotview.setpage(currentpage);
		scrolllayout.setPageListener(new ScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				setCurPage(page);

			}
		});

	}
	private void preparedata() {
		// The page count is the ceiling of the topic count over PAGE_SIZE: 13 topics give 3 pages,
		// 0 topics give 0.
		ScrollLayout.Configure.countPages = (int) Math.ceil(data.size()
				/ (float) PAGE_SIZE);

		for (ArrayList<Topic> d : pagedata) {
			d.clear();
		}
		pagedata.clear();
		for (int i = 0; i < ScrollLayout.Configure.countPages; i++) {
			pagedata.add(new ArrayList<Topic>());
			// Page i takes indices i*6 up to the smaller of (i+1)*6 and data.size(); with 13
			// topics page 2 holds only index 12.
			for (int j = i * PAGE_SIZE; j < ((i + 1) * PAGE_SIZE > data.size()
					? data.size()
					: (i + 1) * PAGE_SIZE); j++) {
				pagedata.get(i).add(data.get(j));
			}
		}
		// 末页有空位则追加添加按钮占位，否则另起一页
		if (ScrollLayout.Configure.countPages > 0
				&& pagedata.get(ScrollLayout.Configure.countPages - 1).size() < PAGE_SIZE) {
			pagedata.get(ScrollLayout.Configure.countPages - 1).add(null);
		} else {
			ScrollLayout.Configure.countPages++;
			pagedata.add(new ArrayList<Topic>());
			pagedata.get(ScrollLayout.Configure.countPages - 1).add(null);
		}

	}

	private LinearLayout createPageView(int i) {
		LinearLayout layout = new LinearLayout(this);
		GridView gridView = new GridView(this);
		// The page index tag lets onItemClick and the context menu find which pagedata list a
		// tapped item belongs to.
		gridView.setTag(i); // 页索引
		gridView.setAdapter(new TopicGridviewAdapter(this, pagedata.get(i),
				gridView)); // 图标和文字的适配器
		gridView.setOnItemClickListener(this);
		gridView.setNumColumns(2); // 两列，代码设定（图标显示列数）
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		gridView.setSelector(new ColorDrawable(0));
		gridViews.add(gridView);

		layout.addView(gridViews.get(i), param);
		// A long press on a grid item opens the menu built in onCreateContextMenu.
		registerForContextMenu(gridView);
		return layout;
	}

	public void setCurPage(int page) {
		currentpage = page;

		indexdotview.setpage(page);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The page comes from the GridView's tag and the slot from the position tag set in
		// TopicGridviewAdapter.getView; a null entry is the add slot.
		int pageindex = (Integer) parent.getTag();
		int itemindex = (Integer) view.getTag();
				Topic item = pagedata.get(pageindex).get(itemindex);
				if (item == null) {
					startActivityForResult(new Intent(
							TopicActivity.this,
							TopicListActivity.class),
							TopicActivity.REQUESTCODE_TOPICLIST);
				} else {
					ArticleListActivity.start(TopicActivity.this,item);
				}
			}
			@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If no cache exists, loaddata leaves data empty and starts the load task, so the
		// following refresh shows only the add slot until that task finishes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 订阅结果返回
				case REQUESTCODE_TOPICLIST : {
					loaddata();
					refresh();
					break;
				}
				case REQUESTCODE_SET: {
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		int groupid;
		int itemid;
		AdapterView.AdapterContextMenuInfo info;
		try {
			// If the menu info is not adapter info, the cast fails here and no items are added to
			// the menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (Exception e) {
			return;
		}

		// targetView's parent is the GridView tagged in createPageView, which gives the page; the
		// item view's own tag gives the slot within that page.
		groupid = (Integer) ((View) info.targetView.getParent()).getTag();
		itemid = (Integer) info.targetView.getTag();

				Topic item = pagedata.get(groupid).get(itemid);
				// The add slot gets no menu, so it never offers the delete item.
				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					menu.add(0, MENU_ITEM_DELETE, 0, "取消订阅");
					super.onCreateContextMenu(menu, v, menuInfo);
				}
			}
			@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}

		int groupid;
				int itemid;
				groupid = (Integer) ((View) info.targetView.getParent())
						.getTag();
				itemid = (Integer) info.targetView.getTag();
				// Turns page and slot into a data index: page 1, slot 2 gives 1*6+2 = 8. The add
				// slot always comes right after the last topic, so its index equals data.size()
				// and falls through to the superclass.
				int index = groupid * PAGE_SIZE + itemid;
				// 如果目标条目超出收藏列表则使用父类处理
				if (index < data.size()) {
					switch (item.getItemId()) {
						case MENU_ITEM_DELETE : {
							// Removing shifts the later topics, so refresh rebuilds the pages
							// before the shorter list is written back to the cache.
							data.remove(index);
							refresh();
							CacheUtil.saveObject(this, data,
									TopicConfig.CACHEKEY_TOPIC);
							return true;
						}
					}
				}

		return super.onContextItemSelected(item);
	}

	public static class LoginingDialog extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.loading);
		}
		@Override
		protected void onCancel() {
			// Cancelling the dialog stops all tasks of the task manager, including the pending
			// login.
			mTaskManager.stopAll();
		}
	}

	private void loginIm(final String name,final String userName, final int userType){
		final SchoolApp app = SchoolApp.getInstance();
		// The chat-service login runs only once SchoolApp reports the service connected; a
		// RemoteException is printed and dropped.
		app.callWhenServiceConnected(new Runnable(){
			@Override
			public void run() {
				try {
					app.getChatService().login(name,userName,userType);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private AsyncTask<?, ?, ?> loadtask;
	protected final SchoolApp mSchoolApp = SchoolApp.getInstance();

	/**
	 * 从网络获取订阅数据
	 * 
	 */
	private class getdatatask extends AsyncTask<Void, Void, List<Topic>> {
		/** 远程错误 */
		RemoteErrorData errorData = null;

		@Override
		protected List<Topic> doInBackground(Void... arg0) {

			try {
				// Requests the topic list with the arguments 1 and 5, the configured site id and
				// an empty string; a SchoolException is turned into a RemoteErrorData and a null
				// result.
				return SchoolApp.mXxtApisExt
						.gettopiclist(new GettopiclistRequset(1, 5,
								TopicConfig.site_id, ""));
			} catch (SchoolException e) {
				errorData = new RemoteErrorData(
						new com.ralsarex.mobile72.yn.exceptions.SchoolException(e.getMessage()));
				return null;
			}

		}
		@Override
		protected void onPreExecute() {

			loadingDialog = SimpleProgressDialog.show(TopicActivity.this);
			super.onPreExecute();
		};
		@Override
		protected void onPostExecute(List<Topic> result) {
			// The dialog from onPreExecute is dismissed first. A non-empty result is appended to
			// data and cached, so the next loaddata skips the network, and the pages are rebuilt.
			// An error is reported through onRequestFail, and an empty result without an error
			// leaves the view unchanged.
			loadingDialog.dismiss();
			if (result != null && result != null && result.size() > 0) {

				data.addAll(result);
				CacheUtil.saveObject(TopicActivity.this,
						result, TopicConfig.CACHEKEY_TOPIC);
				TopicActivity.this.refresh();
			}
			if(errorData!=null){
				TopicActivity.this.onRequestFail(errorData);
			}
			super.onPostExecute(result);
		}
	}

}
