package com.ralsarex.mobile72.yn.fragment.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.activity.NewMicroChatActivity;
import com.ralsarex.mobile72.yn.activity.NewSearchReceivedSmsBoxActivity;
import com.ralsarex.mobile72.yn.activity.ReceivedSmsBoxActivity;
import com.ralsarex.mobile72.yn.activity.SmsBoxActivity;
import com.ralsarex.mobile72.yn.activity.WriteSmsActivity;
import com.ralsarex.mobile72.yn.app.BaseFragment;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.data.UserNoticeCount;
import com.ralsarex.mobile72.yn.data.UserSecureCount;
import com.ralsarex.mobile72.yn.data.adapter.FragmentOneListAdapter;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.listview.BounceListView;
import com.ralsarex.mobile72.yn.widget.viewpager.InfiniteLoopViewPager;
import com.ralsarex.mobile72.yn.widget.viewpager.InfiniteLoopViewPagerAdapter;
import com.ralsarex.mobile72.yn.widget.viewpager.MyPagerAdapter;
import com.ralsarex.mobile72.yn.widget.viewpager.MyViewPager.OnPageChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dallatro.childrenhelp.DeviceManageActivity;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.request.GettopicinfolistnewRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The anonymous Handler holds this fragment; its pending messages are removed in onPause.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fragment_Main_Msg extends BaseFragment implements OnClickListener {

	private ImageView back_iv, set_iv;
	private TextView title_tv;

	private EditText search_ed;
	private LinearLayout search_layout;
	private BounceListView mListView;
	private FragmentOneListAdapter mAdapter;

	private UserNoticeCount mUserNoticeCount;
	private UserSecureCount mUserSecureCount;

	private LinearLayout group_layout, chatroom_layout, msn_layout,
			sendmsg_layout;
	private TextView sendmsg_tv;

	private SchoolApp mApplication;

	private ArrayList<HashMap<String, String>> listData;

	private GestureDetector gestureDetector;

	int startX = 0;
	int startY = 0;

	int mLastFirstVisibleItem = 0;

	private int FLING_MIN_DISTANCE = 110;
	private int TIME_OUT = 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_one, container,
				false);

		// initViewPager must run before onResume, because it creates mHandler and mApplication,
		// and it also starts the article request.
		initTopTitle(view);
		initViewPager(view);
		search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
		initThreeGroupBtn(view);
		getListView(view);

		// listData has to exist before initUnreadCount fills it and before the adapter wraps it.
		listData = new ArrayList<HashMap<String, String>>();

		initUnreadCount();

		mAdapter = new FragmentOneListAdapter(getActivity(), listData);

		mListView.setAdapter(mAdapter);
		return view;
	}

	private void initUnreadCount() {
		// This runs on every onResume, so the list is cleared first to avoid duplicate rows.
		// Missing rows or empty fields fall back to a count of "0" and empty text.
		listData.clear();
		String newJshdCount = "0";
		String newBgdxCount = "0";
		String msg_content = "";
		String mdg_type = "";
		String mSecure_Count = "0";
		String mSecure_content = "";
		mUserNoticeCount = mDataSource.getUserNoticeCount(getUserId());
		if (mUserNoticeCount != null) {

			if (TextUtils.isEmpty(mUserNoticeCount.getMsg_notice_jshd_count())) {
				newJshdCount = "0";
			} else {
				newJshdCount = mUserNoticeCount.getMsg_notice_jshd_count();
			}

			if (TextUtils.isEmpty(mUserNoticeCount.getMsg_notice_bgdx_count())) {
				newBgdxCount = "0";
			} else {
				newBgdxCount = mUserNoticeCount.getMsg_notice_bgdx_count();
			}

			if (TextUtils.isEmpty(mUserNoticeCount.getMsg_content())) {
				msg_content = "";
			} else {
				msg_content = mUserNoticeCount.getMsg_content();
			}

			if (TextUtils.isEmpty(mUserNoticeCount.getMsg_type())) {
				mdg_type = "";
			} else {
				mdg_type = mUserNoticeCount.getMsg_type();
			}
		}

		mUserSecureCount = mDataSource.getUserSecureCount(getUserId());
		if (mUserSecureCount != null) {
			if (TextUtils.isEmpty(mUserSecureCount.getMsg_notice_count())) {
				mSecure_Count = "0";
			} else {
				mSecure_Count = mUserSecureCount.getMsg_notice_count();
			}
			if (TextUtils.isEmpty(mUserSecureCount.getMessage())) {
				mSecure_content = "";
			} else {
				mSecure_content = mUserSecureCount.getMessage();
			}
		}

		HashMap<String, String> item0 = new HashMap<String, String>();
		String JXHD_STR = "通知公告";
		String JXHD_DETAIL = "";
		String BGDX_DETAIL = "";
		String jiaoxue = msg_content;
		// The stored message type decides which row shows the latest content. Types 3, 10 and 2
		// retitle row 0 and show it there; type 1 shows it on row 1, which only teachers see; any
		// other type leaves both rows without detail.
		if ("3".equals(mdg_type)) {
			JXHD_STR = "老师评语";
			JXHD_DETAIL = jiaoxue;
		} else if ("10".equals(mdg_type)) {
			JXHD_STR = "家庭作业";
			JXHD_DETAIL = jiaoxue;
		} else if ("2".equals(mdg_type)) {
			JXHD_STR = "通知公告";
			JXHD_DETAIL = jiaoxue;
		} else if ("1".equals(mdg_type)) {
			BGDX_DETAIL = jiaoxue;
		}

		// The click handler matches rows by mAdapter.getItemId against 0 to 3, so these ids must
		// stay in step with it. Row 0 and row 3 are always present, row 1 only for teachers, and
		// row 2 only for parents.
		item0.put("id", "0");
		item0.put("title", JXHD_STR);
		item0.put("detail", JXHD_DETAIL);
		item0.put("time", "");
		item0.put("notice", newJshdCount);
		listData.add(item0);

		if (isTeacher()) {
			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("id", "1");
			item1.put("title", "办公短信");
			item1.put("detail", BGDX_DETAIL);
			item1.put("time", "");
			item1.put("notice", newBgdxCount);
			listData.add(item1);
		}

		if (isParent()) {
			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("id", "2");
			item2.put("title", "平安短信提醒");
			item2.put("detail", "");
			item2.put("time", "");
			item2.put("notice", "0");
			listData.add(item2);
		}

		HashMap<String, String> item3 = new HashMap<String, String>();
		item3.put("id", "3");
		item3.put("title", "安全信息提醒");
		item3.put("detail", mSecure_content);
		item3.put("time", "");
		item3.put("notice", mSecure_Count);
		listData.add(item3);
	}

	private void initTopTitle(View view) {
		back_iv = (ImageView) view.findViewById(R.id.back);
		set_iv = (ImageView) view.findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_button));
		title_tv = (TextView) view.findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText(getResources().getString(R.string.tab_txt_one));
		back_iv.setOnClickListener(this);
		title_tv.setOnClickListener(this);
		set_iv.setOnClickListener(this);

		// The search button stays hidden, so the search bar opens only through the drag gesture.
		set_iv.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();
		mApplication.isRun = true;
		// Starts the auto-advance chain; each what=0 message reschedules itself only while isRun
		// is true and isDown is false.
		mHandler.sendEmptyMessageDelayed(0, sleepTime);
		initUnreadCount();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		mApplication.isRun = false;
		// Dropping every pending message stops the auto-advance chain while paused, and keeps the
		// next onResume from running a second chain beside the first.
		mHandler.removeCallbacksAndMessages(null);
	}
	private void getMsgCount() {
		try {
			// Any failure here, including a missing account, is swallowed.
			Account account = mApp.getAccountManager().getAccount();
			mTaskManager.getsmsCount(account.getUserType(),
					SmsCountUtils
							.getinstance(getActivity().getApplication()),
					account.getAccountName(),
					DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			if (!(NewMainActivity.slideMenu.isMenuShowing())) {
				// The menu is posted to run on a later pass of the main loop rather than inside
				// this click.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						NewMainActivity.slideMenu.showMenu(true);
					}
				});
			}
			break;
		case R.id.set:
			if (View.GONE == search_layout.getVisibility()) {
				search_layout.setVisibility(View.VISIBLE);
				search_layout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.item_animation_in));
			} else {
				search_layout.setVisibility(View.GONE);
				search_layout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.item_animation_out));
			}
			break;
		case R.id.title:
			break;
		case R.id.sendmsg_layout:
			// Parents get an outbox, and everyone else gets the compose screen.
			if (isParent()) {
				startActivity(SmsBoxActivity.getIntent(getActivity(),
						7, 2,
						4));
			} else {
				startActivity(WriteSmsActivity.getNewSmsIntent(getActivity(),
						99, null));
			}
			break;
		case R.id.chatroom_layout:
			startActivity(new Intent(getActivity(), NewMicroChatActivity.class));
			break;
		case R.id.msn_layout:
			startActivity(WriteSmsActivity.getNewSmsIntent(getActivity(),
					1, null));
			break;
		default:
			break;
		}
	}

	
	private void initThreeGroupBtn(View view) {

		group_layout = (LinearLayout) view.findViewById(R.id.group_layout);
		sendmsg_layout = (LinearLayout) view.findViewById(R.id.sendmsg_layout);
		sendmsg_tv = (TextView) view.findViewById(R.id.sendmsg_tv);
		chatroom_layout = (LinearLayout) view
				.findViewById(R.id.chatroom_layout);
		msn_layout = (LinearLayout) view.findViewById(R.id.msn_layout);
		sendmsg_layout.setOnClickListener(this);
		chatroom_layout.setOnClickListener(this);
		msn_layout.setOnClickListener(this);
		// Teachers see all four entries; parents lose msn_layout. For any other role, visibility
		// is left as the layout sets it.
		if (isTeacher()) {
			group_layout.setVisibility(View.VISIBLE);
			chatroom_layout.setVisibility(View.VISIBLE);
			sendmsg_layout.setVisibility(View.VISIBLE);
			msn_layout.setVisibility(View.VISIBLE);
			sendmsg_tv.setText("发通知");
			
		} else if (isParent()) {
			group_layout.setVisibility(View.VISIBLE);
			chatroom_layout.setVisibility(View.VISIBLE);
			sendmsg_layout.setVisibility(View.VISIBLE);
			msn_layout.setVisibility(View.GONE);
			sendmsg_tv.setText("发件箱");
		}
	}

	private void getListView(View view) {

		search_ed = (EditText) view.findViewById(R.id.search_ed);
		search_ed.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed. The trimmed query is passed on, with an
				// empty string when it holds only whitespace.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startActivity(NewSearchReceivedSmsBoxActivity.getIntent(
							getSchoolActivity(), 99,
							1,
							2,
							TextUtils.isEmpty(search_ed.getText().toString()
									.trim()) ? "" : search_ed.getText()
									.toString().trim()));
					return true;
				}
				return false;
			}
		});

		mListView = (BounceListView) view.findViewById(R.id.my_list);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (0 == mAdapter.getItemId(arg2)) {
					startActivity(ReceivedSmsBoxActivity.getIntent(
							getSchoolActivity(), 99,
							1,
							2));
					clearDbNoticeCount(1);

				} else if (1 == mAdapter.getItemId(arg2)) {
					startActivity(ReceivedSmsBoxActivity.getIntent(
							getSchoolActivity(), 1,
							4,
							1));
					clearDbNoticeCount(2);

				} else if (2 == mAdapter.getItemId(arg2)) {
					startActivity(ReceivedSmsBoxActivity.getIntent(
							getSchoolActivity(), 7,
							7,
							7));

				} else if (3 == mAdapter.getItemId(arg2)) {
					clearDbNoticeCount(3);
				}

			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int currentX = (int) event.getRawX();
					int currentY = (int) event.getRawY();

					int disX = currentX - startX;
					int disY = currentY - startY;

					// Only mainly vertical moves count. Dragging down shows the search bar, but
					// only when the list is at its top; dragging up hides it.
					if (Math.abs(disX) < Math.abs(disY)) {
						if (currentY > startY
								&& (Math.abs(currentY - startY) > 15)) {
							System.out
									.println("--------------------shang-----------");
							// 列表在顶部时显示搜索栏
							if (View.GONE == search_layout.getVisibility()) {
								if (mListView.getFirstVisiblePosition() == 0) {
									search_layout.setVisibility(View.VISIBLE);
									search_layout.startAnimation(AnimationUtils.loadAnimation(
											getActivity(), R.anim.item_animation_in));
								}
							}
						} else if (currentY < startY
								&& (Math.abs(currentY - startY) > 15)) {
							System.out
									.println("--------------------xia-----------");
							// 隐藏搜索栏
							if (View.VISIBLE == search_layout.getVisibility()) {

								search_layout.setVisibility(View.GONE);
		
								search_layout.startAnimation(AnimationUtils.loadAnimation(
										getActivity(), R.anim.item_animation_out));
							}

						}
					}
					// The start point is reset on every move event, so the 15 px threshold applies
					// to each step rather than to the whole drag.
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:

					break;
				default:
					break;
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});
	}

	private void clearDbNoticeCount(int type) {
		// 避免数据库中存储的已读短信和安全信息，再次刷新的时候，又出现
		// 角标数字
		if (1 == type) {
			mUserNoticeCount = mDataSource.getUserNoticeCount(getUserId());
			if (mUserNoticeCount != null) {
				mUserNoticeCount.setAccountname(getUserId());
				mUserNoticeCount.setMsg_notice_jshd_count(String
						.valueOf(String.valueOf(0)));

				// Content and type are cleared only when the last message belongs to row 0, so a
				// pending type 1 message still shows on the other row.
				if ("2".equals(mUserNoticeCount.getMsg_type())
						|| "3".equals(mUserNoticeCount.getMsg_type())
						|| "10".equals(mUserNoticeCount.getMsg_type())) {
					mUserNoticeCount.setMsg_content("");
					mUserNoticeCount.setMsg_type("");
				}

				mDataSource.insertUserNoticeCount(mUserNoticeCount);

			}
		} else if (2 == type) {
			mUserNoticeCount = mDataSource.getUserNoticeCount(getUserId());
			if (mUserNoticeCount != null) {
				mUserNoticeCount.setAccountname(getUserId());
				mUserNoticeCount.setMsg_notice_bgdx_count(String
						.valueOf(String.valueOf(0)));

				// Here the reverse applies: only type 1 content is cleared, so row 0 content
				// survives.
				if ("1".equals(mUserNoticeCount.getMsg_type())) {
					mUserNoticeCount.setMsg_content("");
					mUserNoticeCount.setMsg_type("");
				}

				mDataSource.insertUserNoticeCount(mUserNoticeCount);

			}
		} else if (3 == type) {

			mUserSecureCount = mDataSource.getUserSecureCount(getUserId());
			if (mUserSecureCount != null) {
				mUserSecureCount.setAccountname(getUserId());
				mUserSecureCount.setNotify_content("");
				mUserSecureCount.setMsg_notice_count(String.valueOf(0));
				mDataSource.insertUserSecureCount(mUserSecureCount);
			}

			// The stored count is already zeroed before this call, even if sendtoSecure then stops
			// for a missing phone number.
			sendtoSecure();
		}
	}

	private void sendtoSecure() {
		String strSign = "LC";// 安全需求签名
		String strEc_Code = "0";// 固定数据
		String strTelNum = "";// 电话号码做为参数签名传递给安全SDK
		// Teachers must have a phone number on the account; without one a toast is shown and
		// nothing is launched. Other users send their account name instead.
		if (isTeacher()) {
			strTelNum = getAccount().getTel();
			if (strTelNum == null || strTelNum.equals("")) {
				UIUtilities.showToast(getActivity(), R.string.safe_no_tel);
				return;
			}
		} else {
			strTelNum = getAccount().getAccountName();
		}

		Intent intent = new Intent(getActivity(), DeviceManageActivity.class);
		intent.putExtra("telNum", strTelNum);
		intent.putExtra("sign", strSign);
		intent.putExtra("ec_code", strEc_Code);

		startActivity(intent);
	}

	class ListScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			System.out.println("");
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				int currentFirstVisibleItem = mListView
						.getFirstVisiblePosition();
				mLastFirstVisibleItem = currentFirstVisibleItem;
				break;
			}
		}

	}


	/**
	 * Delay between auto-advances, in milliseconds.
	 */
	private int sleepTime = 3000;

	private RadioGroup mGroup;
	private int[] radioButtonID = { R.id.radio0, R.id.radio1, R.id.radio2 };
	private int mCurrentItem = 0;

	private int[] imageViewIds;
	private ImageView[] imageViews;
	private InfiniteLoopViewPager viewPager;
	private InfiniteLoopViewPagerAdapter pagerAdapter;
	private getlistnewTask getnewtask;

	private class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * This view pager is at the scrolling state
		 */
		public static final int SCROLL_STATE_DRAGGING = 1;

		/**
		 * This view pager is at the idle state
		 */
		public static final int SCROLL_STATE_IDLE = 0;

		/**
		 * This view pager is at the settling state
		 */
		public static final int SCROLL_STATE_SETTLING = 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case SCROLL_STATE_IDLE:
				break;

			case SCROLL_STATE_DRAGGING:
				break;

			case SCROLL_STATE_SETTLING:
				break;

			default:
				break;

			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Pager positions can run past the image count, so they are folded back into range;
			// position 7 with 3 images gives index 2. Only three indicator dots exist, so when
			// more than three articles were loaded, items 3 and up leave the last checked dot
			// unchanged.
			mCurrentItem = arg0 % imageViews.length;
			// 指示点只有 radioButtonID.length 个
			if (mCurrentItem < radioButtonID.length) {
				mGroup.check(radioButtonID[mCurrentItem]);
			}
		}

	}

	private class MyLoopViewPagerAdatper extends MyPagerAdapter {
		@Override
		public int getCount() {
			return imageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view that still has a parent cannot be added again, so it must be removed here
			// before instantiateItem reuses it.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The position is used directly as an index, so it must stay within 0 to
			// imageViews.length - 1. The same ImageView is added each time, which only works
			// because destroyItem removes it from its parent first.
			imageViews[position].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("========>>> 点击了viewpager的第 "
							+ position + " 项");
				}
			});
			container.addView(imageViews[position]);
			return imageViews[position];
		}
	}

	// handler方式实现轮播机制，每3秒轮播到下一帧
	private Handler mHandler;

	private void initViewPager(View view) {
		mApplication = SchoolApp.getInstance();

		/**
		 * mHandler handleMessage(Message msg)<br>
		 * msg.what对不同类型的handler消息进行不同的处理
		 */
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				/**
				 * 这里的what == 0便是 viewPager轮播切换下一页
				 */
				case 0:
					// 轮播到下一页
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,
							true);
					// 发出下一次轮播时间，这里sleepTime为3000毫秒
					if (mApplication.isRun && !mApplication.isDown) {
						sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				/**
				 * 这里的what==1时，再次发送自动轮播时间到mHandler
				 */
				case 1:
					// Restarts the chain without advancing a page, after it stopped because isDown
					// was set. The handler is passed to the pager below, so the pager can also
					// post to it.
					if (mApplication.isRun && !mApplication.isDown) {
						sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				default:
					break;
				}
			}

		};

		mGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);

		// 初始化图片资源-假数据
		imageViewIds = new int[] { R.drawable.bg_pic_loading,
				R.drawable.bg_pic_loading, R.drawable.bg_pic_loading, };
		imageViews = new ImageView[imageViewIds.length];
		for (int i = 0; i < imageViewIds.length; i++) {
			imageViews[i] = new ImageView(getActivity());
			imageViews[i].setBackgroundResource(imageViewIds[i]);

		}

		viewPager = (InfiniteLoopViewPager) view.findViewById(R.id.viewpager);
		pagerAdapter = new InfiniteLoopViewPagerAdapter(
				new MyLoopViewPagerAdatper());
		viewPager.setInfinateAdapter(mHandler, pagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		

		getnewtask = new getlistnewTask();
		getnewtask.execute();

	}

	public static Fragment_Main_Msg create(int titleRes) {
		Fragment_Main_Msg f = new Fragment_Main_Msg();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	private class getlistnewTask extends
			AsyncTask<Void, Void, List<Article>> {

		RemoteErrorData errorData = null;

		@Override
		protected List<Article> doInBackground(Void... params) {

			List<Article> l = new ArrayList<Article>();
			try {
				l = SchoolApp.mXxtApisExt
						.gettopicinfolistnew(new GettopicinfolistnewRequest(
								1087637,
								1,
								25,
								"1005100"));

			} catch (SchoolException e) {
				e.printStackTrace();
			}
			return l;
		}

		@Override
		protected void onPostExecute(List<Article> result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				return;
			}
			if (errorData != null) {
				onRequestFail(errorData);
			}

			// With fewer than three articles, or none because the request failed, the three
			// placeholder images stay in place.
			if (result == null || result.size() < 3) {
				return;
			} else {
				// The array is swapped and a new adapter is set, so the pager rebuilds its pages
				// from the fetched images instead of the placeholders.
				imageViews = new ImageView[result.size()];
				for (int i = 0; i < result.size(); i++) {

					imageViews[i] = new ImageView(getActivity());
					imageViews[i].setScaleType(ScaleType.FIT_XY);

					ImageLoader.getInstance().displayImage(
							(result.get(i).getMsg_image() == null) ? ""
									: result.get(i).getMsg_image(),
							imageViews[i],
							SchoolApp.getInstance().getOptions(
									R.drawable.bg_pic_loading),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
								}
							});
				}

				pagerAdapter = new InfiniteLoopViewPagerAdapter(
						new MyLoopViewPagerAdatper());
				viewPager.setInfinateAdapter(mHandler, pagerAdapter);
				viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			}

		}

	}
}
