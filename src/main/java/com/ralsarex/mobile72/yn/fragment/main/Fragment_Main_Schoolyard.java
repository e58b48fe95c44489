/*
 * Builds a school home screen with three parts: a three-page image carousel, a row of shortcut
 * tiles that open contacts, phone-book, subscription, shop, class-circle and resource screens, and
 * a pull-to-refresh list of articles for one topic. init wires the views and then starts two
 * background loads. getlistnewTask swaps the carousel's static pages for the first three fetched
 * articles, and dogetlist fills the list through getlistTask. dogetlist and getlistTask share the
 * page counter, the adapter and the two task fields: a first load or refresh resets to page 1 and
 * replaces the list, and a pull-up appends the next page.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingPlayView;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.ContactsActivity;
import com.ralsarex.mobile72.yn.activity.DiscussAreaActivity;
import com.ralsarex.mobile72.yn.activity.NewContactsActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.activity.NewOrderClassPhoneActivity;
import com.ralsarex.mobile72.yn.activity.NewOrderSchoolPhoneActivity;
import com.ralsarex.mobile72.yn.activity.NewSubscriptionActivity;
import com.ralsarex.mobile72.yn.activity.ResourceMainActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.app.BaseFragment;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.topic.ArrayAdapter;
import com.ralsarex.mobile72.yn.topic.ArticleActivity;
import com.ralsarex.mobile72.yn.topic.Html5Activity;
import com.ralsarex.mobile72.yn.topic.TopicConfig;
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
 *
 * <p>Title: 校园</p>
 *
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fragment_Main_Schoolyard extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Action codes passed to dogetlist and stored in getlistTask. They choose between a first
     * load, a pull-down refresh and a pull-up load-more.
     */
    public static final int LISTVIEW_ACTION_INIT = 1;
    public static final int LISTVIEW_ACTION_MORE = 3;
    public static final int LISTVIEW_ACTION_REFRESH = 2;
    /**
     * Articles requested per page. A non-empty reply shorter than this is treated as the last page
     * and disables pull-up.
     */
    public static final int DEFAULT_PAGE_SIZE = 25;
    private ImageView back_iv;
    private LinearLayout classContacts_layout;
    private LinearLayout schoolContacts_layout;
    protected TextView mEmpty;
    private View line_layout;
    private View line_school_layout;
    protected View mProgressBar;
    private ArticleListviewAdapter adapter;
    /**
     * Holds the running first-load or refresh task, while getmoretask holds the load-more task.
     * dogetlist checks both fields so that only one task of each kind runs at a time.
     */
    private getlistTask refreshttask;
    private ImageView set_iv;
    private TextView title_tv;
    private Topic topic;
    private getlistTask getmoretask;
    private View mView_schoolbook;
    private View mView_classbook;
    private View mView_tushuguan;
    private View mView_subscriber;
    private View mView_shang;
    private View mView_banjiquan;
    private View mView_ziyuanyun;
    private View mView_classdynamic;
    private LinearLayout sub_contacts_layout;
    /**
     * 1-based page sent with the next list request. It is reset to 1 on init and refresh and
     * advanced in getlistTask.onPostExecute. getlistnewTask also reads it.
     */
    private int page = 1;
    AbSlidingPlayView mSlidingPlayView = null;
    /**
     * Used by the adapter's getView and to build carousel pages. init assigns it before any
     * article reaches the adapter, so rows never inflate with a null inflater.
     */
    public LayoutInflater mInflater;
    protected PullToRefreshListView mList;
    private getlistnewTask getnewtask;
    private TextView topic_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.articlelistactivity, container, false);
        init(view);
        return view;
    }

    /**
     * 显示进度条
     *
     * @param bShow 是否显示
     */
    public void showProgressBar(boolean bShow) {
        // getlistTask shows the bar before loading and hides it on finish or cancel. With
        // overlapping tasks, whichever finishes first hides it.
        mProgressBar.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run on the freshly inflated view. It looks up the views, builds the static carousel,
     * binds the tile clicks and then starts both loads. The loads come last because they need
     * topic, adapter and mInflater in place.
     */
    private void init(View view) {
        line_layout = view.findViewById(R.id.line_layout);
        line_school_layout = view.findViewById(R.id.line_school_layout);

        // Starts with no list. Rows arrive only through addAll in the load tasks.
        adapter = new ArticleListviewAdapter(getActivity(), null);
        classContacts_layout = (LinearLayout) view.findViewById(R.id.sub_item1);
        schoolContacts_layout = (LinearLayout) view.findViewById(R.id.sub_item2);
        // An account that is a parent but not a teacher sees only the class phone book, and the
        // school phone-book tile and its divider line are hidden. An account that is both keeps
        // every tile.
        if (!isTeacher() && isParent()) {
            schoolContacts_layout.setVisibility(View.GONE);
            classContacts_layout.setVisibility(View.VISIBLE);
            line_school_layout.setVisibility(View.GONE);
        }
        mEmpty = (TextView) view.findViewById(android.R.id.empty);
        mList = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
        // Only pull-down is allowed until the first full page arrives. getlistTask then switches
        // to BOTH so pull-up can load more.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mProgressBar = view.findViewById(R.id.progress_container);
        mList.setAdapter(adapter);
        mList.setOnRefreshListener(mOnRefreshListener);
        mList.setOnItemClickListener(this);
        back_iv = (ImageView) view.findViewById(R.id.back);
        set_iv = (ImageView) view.findViewById(R.id.set);
        title_tv = (TextView) view.findViewById(R.id.title);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("校园");
        set_iv.setVisibility(View.GONE);
        back_iv.setOnClickListener(this);
        mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.mAbSlidingPlayView);
        mInflater = getLayoutInflater();
        //第一个页面
        View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
        ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);

        TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
        mPlayText.setText("示范书院");
        mPlayImage.setBackgroundResource(R.drawable.school1);

        //第二个页面
        View mPlayView2 = mInflater.inflate(R.layout.play_view_item, null);
        ImageView mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
        TextView mPlayText2 = (TextView) mPlayView2.findViewById(R.id.mPlayText);
        mPlayText2.setText("示范书院");
        mPlayImage2.setBackgroundResource(R.drawable.school2);
        //第三个页面
        View mPlayView3 = mInflater.inflate(R.layout.play_view_item, null);
        ImageView mPlayImage3 = (ImageView) mPlayView3.findViewById(R.id.mPlayImage);
        mPlayImage3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        TextView mPlayText3 = (TextView) mPlayView3.findViewById(R.id.mPlayText);
        mPlayText3.setText("示范书院");
        mPlayImage3.setBackgroundResource(R.drawable.school3);
        //设置导航显示的位置
        mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        //添加view
        mSlidingPlayView.addView(mPlayView);
        mSlidingPlayView.addView(mPlayView2);
        mSlidingPlayView.addView(mPlayView3);
        //开始轮播
        mSlidingPlayView.startPlay();

        //点击事件
        mView_classbook = view.findViewById(R.id.sub_item1);
        mView_schoolbook = view.findViewById(R.id.sub_item2);
        mView_subscriber = view.findViewById(R.id.sub_item3);
        sub_contacts_layout = (LinearLayout) view.findViewById(R.id.sub_contacts_layout);//联系方式
        mView_shang = view.findViewById(R.id.sub_item4);
        mView_banjiquan = view.findViewById(R.id.sub_item5);
        mView_ziyuanyun = view.findViewById(R.id.sub_item6);

        //班级通讯录
        mView_classbook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The teacher check comes first, so an account that is both teacher and parent
                // takes this path. The account-wide status getIs_open_phone decides: 1 opens
                // contacts with teacherTag 1, 0 shows a pending toast, and any other value asks
                // the teacher to open the service. An account that is neither teacher nor parent
                // gets no response to the tap.
                if (isTeacher()) {//教师
                    if (1 == getAccount().getIs_open_phone()) {//已经开通校园电话本
                        startActivity(new Intent(getActivity(), NewContactsActivity.class).putExtra("teacherTag", 1));
                    } else if (getAccount().getIs_open_phone() == 0) {//申请开通中
                        Toast.makeText(getActivity(), "业务办理中，请耐心等待", 2000).show();
                    } else {//未开通
                        Toast.makeText(getActivity(), "教师请选择开通校园电话本", 2000).show();
                    }

                } else if (isParent()) {//家长
                    // Builds one dialog entry per parent class, in the same order, so the dialog
                    // index which addresses getParentClass() directly. For example, with two
                    // classes, tapping the second entry gives which = 1 and reads
                    // getParentClass()[1].
                    String[] items = new String[getAccount().getParentClass().length];
                    for (int i = 0; i < getAccount().getParentClass().length; i++) {
                        items[i] = getAccount().getParentClass()[i].getClassName();
                    }
                    new AlertDialog.Builder(getActivity()).setTitle("请选择班级").setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checks the chosen class's own status, not the account's. Open goes
                            // to that class's contacts, 0 shows the pending toast, and anything
                            // else opens the order screen for that classId.
                            if (1l == getAccount().getParentClass()[which].getIs_open_phone()) {//已经开通校园电话本
                                //下一步跳转
                                startActivity(new Intent(getActivity(), NewContactsActivity.class).putExtra(
                                        "classId", getAccount().getParentClass()[which].getClassId()));
                            } else if (0l == getAccount().getParentClass()[which].getIs_open_phone()) {//申请开通中
                                Toast.makeText(getActivity(), "业务办理中，请耐心等待", 2000).show();
                            } else {//未开通
                                startActivity(new Intent(getActivity(), NewOrderClassPhoneActivity.class)
                                        .putExtra("classId", getAccount().getParentClass()[which].getClassId()));
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        //通讯录
        sub_contacts_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address book from the shared school activity. The argument 1 is passed
                // through as given.
                startActivity(ContactsActivity.getIntent(getSchoolActivity(), 1));
            }
        });

        //校园电话本
        mView_schoolbook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the class phone book, this tile has no role check and relies only on the
                // account-wide status. An unopened account goes straight to the school phone-book
                // order screen.
                if (1 == getAccount().getIs_open_phone()) {//已经开通校园电话本
                    startActivity(new Intent(getActivity(), NewContactsActivity.class));
                } else if (getAccount().getIs_open_phone() == 0) {//申请开通中
                    Toast.makeText(getActivity(), "开通审核中", 2000).show();
                } else {//未开通
                    startActivity(new Intent(getActivity(), NewOrderSchoolPhoneActivity.class));
                }
            }
        });
        //我的订阅
        mView_subscriber.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), NewSubscriptionActivity.class));
            }
        });
        //商店
        mView_shang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new Article serves only to carry the shop address in its content field to
                // Html5Activity, the same way SendToTuShuGuan does.
                Article article = new Article();
                article.setContent("http://shop.example");
                Html5Activity.start(getActivity(), article, 0);
            }
        });
        //班级圈
        mView_banjiquan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getSchoolActivity(), DiscussAreaActivity.class));
            }
        });
        //资源云
        mView_ziyuanyun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity_sq(ResourceMainActivity.getIntent(getActivity(), 0));
            }
        });
        // Clears the adapter and notifies it so the list is shown empty before the first load
        // arrives.
        List<Article> result = new LinkedList<Article>();
        adapter.clear();
        adapter.addAll(result);
        adapter.notifyDataSetChanged();
        // The school news topic, the one the messages tab's banner shows; then the banner and the list load.
        topic = new Topic();
        // topic only carries an id. Both tasks read topic.getId() for the request, and getlistTask
        // also uses it for the cache key, so it must be set before either task executes.
        topic.setId(TopicConfig.top_new_id);
        // The carousel load runs alongside the list load. Neither waits for the other.
        getnewtask = new getlistnewTask();
        getnewtask.execute();
        dogetlist(LISTVIEW_ACTION_INIT);
    }

    /**
     * titleRes is unused and the arguments bundle stays empty, so every instance starts the same
     * way.
     */
    public static Fragment_Main_Schoolyard create(int titleRes) {
        Fragment_Main_Schoolyard f = new Fragment_Main_Schoolyard();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Opens the main activity's side menu only if it is closed. Posting the call to a
                // main-thread Handler runs it after the current click has finished being handled.
                if (!NewMainActivity.slideMenu.isMenuShowing()) {
                    new Handler().post(new Runnable() {
                        public void run() {
                            NewMainActivity.slideMenu.showMenu(true);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Click positions count the list's header rows, so the header count is subtracted to get
        // the adapter index. For example, with one header, clicking position 3 shows item 2.
        int n = mList.getRefreshableView().getHeaderViewsCount();
        Article article = adapter.getItem(arg2 - n);
        // An article whose ishtml is "0" opens natively, and any other value opens in the HTML5
        // activity.
        if (article.getIshtml().equals("0")) {
            ArticleActivity.start(getActivity(), article);
        } else {
            Html5Activity.start(getActivity(), article, 0);
        }
    }

    /**
     * Pull-down maps to REFRESH and pull-up to MORE. Pull-up can fire only while the mode is BOTH.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            dogetlist(LISTVIEW_ACTION_REFRESH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // do work to pull to refresh
            dogetlist(LISTVIEW_ACTION_MORE);
        }

    };

    /**
     * INIT always clears the list, cancels both tasks and restarts from page 1. REFRESH starts
     * only if the previous refresh has finished. MORE starts only if the previous load-more has
     * finished, and it fetches the current page. Any other action value does nothing.
     */
    public void dogetlist(int action) {
        if (action == LISTVIEW_ACTION_INIT) {
            page = 1;// initialize
            adapter.clear();
            CleanUtil.cancelTask(refreshttask);
            CleanUtil.cancelTask(getmoretask);
            refreshttask = new getlistTask(action);
            refreshttask.execute();
        } else if (action == LISTVIEW_ACTION_REFRESH) {
            if (CleanUtil.isAsynctaskFinished(refreshttask)) {
                page = 1;// initialize
                // The pending load-more would request a stale page and append to a list the
                // refresh is about to replace, so it is cancelled.
                CleanUtil.cancelTask(getmoretask);
                refreshttask = new getlistTask(action);
                refreshttask.execute();
            }
        } else if (action == LISTVIEW_ACTION_MORE) {
            if (CleanUtil.isAsynctaskFinished(getmoretask)) {
                getmoretask = new getlistTask(action);
                getmoretask.execute();
            }
        }
    }

    /**
     * Loads one page of articles off the main thread and merges it into the adapter as its action
     * requires. It then advances page and sets the pull mode from the page size.
     */
    public class getlistTask extends AsyncTask<Void, Void, List<Article>> {
        private int action = LISTVIEW_ACTION_INIT;
        RemoteErrorData errorData = null;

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
            boolean refresh = false;
            // The cache key is per topic; for example, a topic id of 12 gives "cache12".
            String key = "cache" + topic.getId();
            if (action == LISTVIEW_ACTION_REFRESH
                    || action == LISTVIEW_ACTION_MORE) {
                refresh = true;
            }
            List<Article> l = new ArrayList<Article>();
            try {
                // Refresh and load-more always go to the server. A first load goes to the server
                // only when online and no cache exists; otherwise it reads the cache, including
                // when offline.
                if ((Chmobileutil.checkNet(getActivity()) && !CacheUtil
                        .isExistDataCache(getActivity(), key)) || refresh) {
                    l = SchoolApp.mXxtApisExt
                            .gettopicinfolist(new GettopicinfolistRequest((int)topic
                                    .getId(), page, DEFAULT_PAGE_SIZE, "1005100"));
                    // Only page 1 is written, so later pages never overwrite the cached first
                    // page.
                    if (page == 1 && l != null) {
                        CacheUtil.saveObject(getActivity(), l, key);
                    }
                } else {
                    l = (List<Article>) CacheUtil.readObject(getActivity(), key);
                }
            } catch (SchoolException e) {
                l = null;
                errorData = new RemoteErrorData(
                        new com.ralsarex.mobile72.yn.exceptions.SchoolException(e.getMessage()));
            }
            return l;
        }

        @Override
        protected void onPostExecute(List<Article> result) {
            super.onPostExecute(result);
            boolean nomore = false;
            if (errorData != null) {
                onRequestFail(errorData);
            }
            switch (action) {
                case LISTVIEW_ACTION_INIT:

                    if (result != null) {
                        adapter.clear();
                        adapter.addAll(result);
                        adapter.notifyDataSetChanged();

                        // A short but non-empty page ends paging. For example, 10 articles against
                        // 25 sets nomore, keeps page and disables pull-up. Exactly 25, or an empty
                        // reply, leaves nomore false.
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
                // Load-more appends to the existing rows instead of clearing them first.
                case LISTVIEW_ACTION_MORE:
                    if (result != null) {
                        adapter.addAll(result);
                        adapter.notifyDataSetChanged();
                        if (result.size() > 0 && result.size() < DEFAULT_PAGE_SIZE) {
                            nomore = true;
                        }
                    }
                default:
                    break;
            }

            // Call onRefreshComplete when the list has been refreshed.
            if (!nomore && result != null) {
                page++;
            }
            // Ends the pull indicator whatever the outcome, including failures.
            mList.onRefreshComplete();
            if (nomore) {
                mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            showProgressBar(false);

        }

        /**
         * A cancelled task skips onPostExecute, so the list and page stay as they were and only
         * the progress bar is hidden.
         */
        @Override
        protected void onCancelled() {
            showProgressBar(false);
            super.onCancelled();
        }


    }

    /**
     * Opens a fixed web page in Html5Activity by placing its address in a new Article's content.
     */
    private void SendToTuShuGuan() {
        Article article = new Article();
        article.setContent("http://wap.cmread.com/hy/userLoginHyServlet");
        Html5Activity.start(getActivity(), article, 0);
    }

    /**
     * Renders articles with the project's ArrayAdapter, caching each row's child views in a
     * ViewHolder.
     */
    public class ArticleListviewAdapter extends ArrayAdapter<Article> {
        public ArticleListviewAdapter(Context ctx, List<Article> l) {
            super(ctx, l);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row is inflated and its children looked up once, then stored in the view's
            // tag. Recycled rows reuse that holder and skip findViewById.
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
            // Binds each row's title and time.
            Article a = getItem(position);
            viewHolder.sub_title.setText(a.getTitle());
            viewHolder.sub_time.setText(a.getTime());

            return convertView;
        }

        private class ViewHolder {
            public ImageView sub_imgage;
            public TextView sub_time;
            public TextView sub_title;
        }
    }

    /**
     * Fetches articles for the carousel using the same topic id, the current page and the page
     * size. It replaces the static pages only when enough articles come back.
     */
    public class getlistnewTask extends AsyncTask<Void, Void, List<Article>> {

        RemoteErrorData errorData = null;

        @Override
        protected List<Article> doInBackground(Void... params) {
            List<Article> l = new ArrayList<Article>();
            try {
                l = SchoolApp.mXxtApisExt
                        .gettopicinfolistnew(new GettopicinfolistnewRequest((int) topic
                                .getId(), page, DEFAULT_PAGE_SIZE, "1005100"));
            } catch (SchoolException e) {
                // On failure l stays the empty list created above, so onPostExecute's size check
                // leaves the static carousel in place.
                e.printStackTrace();
            }
            return l;
        }

        @Override
        protected void onPostExecute(final List<Article> result) {
            super.onPostExecute(result);
            if (errorData != null) {
                onRequestFail(errorData);
            }
            // Exactly the first three articles become pages, so at least three are required. With
            // fewer, the static pages remain, and any articles beyond the third are ignored.
            if (result != null && result.size() >= 3) {
                mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);
                // The article pages replace the static ones, so a page's position indexes result.
                mSlidingPlayView.removeAllViews();
                //第一个页面
                View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
                final ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);

                TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
                mPlayText.setText(result.get(0).getTitle());
                // A null image address is passed as an empty string. The display options come from
                // SchoolApp with bg_pic_loading as the loading image.
                ImageLoader.getInstance().displayImage(result.get(0).getMsg_image() == null ? "" : result.get(0).getMsg_image(),
                        mPlayImage, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });

                //第二个页面
                View mPlayView2 = mInflater.inflate(R.layout.play_view_item, null);
                ImageView mPlayImage2 = (ImageView) mPlayView2.findViewById(R.id.mPlayImage);
                TextView mPlayText2 = (TextView) mPlayView2.findViewById(R.id.mPlayText);
                mPlayText2.setText(result.get(1).getTitle());
                ImageLoader.getInstance().displayImage(result.get(1).getMsg_image() == null ? "" : result.get(1).getMsg_image(),
                        mPlayImage2, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
                //第三个页面
                View mPlayView3 = mInflater.inflate(R.layout.play_view_item, null);
                ImageView mPlayImage3 = (ImageView) mPlayView3.findViewById(R.id.mPlayImage);

                TextView mPlayText3 = (TextView) mPlayView3.findViewById(R.id.mPlayText);
                mPlayText3.setText(result.get(2).getTitle());
                ImageLoader.getInstance().displayImage(result.get(2).getMsg_image() == null ? "" : result.get(2).getMsg_image(),
                        mPlayImage3, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
                //设置导航显示的位置
                mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
                mSlidingPlayView.addView(mPlayView);
                mSlidingPlayView.addView(mPlayView2);
                mSlidingPlayView.addView(mPlayView3);
                //点击轮播页打开对应文章
                mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        Html5Activity.start(getActivity(), result.get(position), 0);
                    }
                });

                //开始轮播
                mSlidingPlayView.startPlay();
            }
        }

    }

}
