/*
 * Lists the resources of one section and subject page by page, and shows the details of a tapped
 * row in a dialog. onCreate reads the section and subject from the intent and the stored grade and
 * version, then loads the first page. The first load and both pull directions go through doGet,
 * which records in isDataAppend whether the reply replaces or extends the rows. onUpdate reads
 * that flag when the list reply arrives and hands the rows to ResourceAdapter, whose last res_id
 * is the cursor for the next page. A row tap asks for that resource's info, which also comes back
 * through onUpdate and is shown by showInfo.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ResourceConditionClass;
import com.ralsarex.mobile72.yn.data.shequ.CommonRet;
import com.ralsarex.mobile72.yn.data.shequ.Resource;
import com.ralsarex.mobile72.yn.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.yn.task.shequ.GetResourcesInfoTask;
import com.ralsarex.mobile72.yn.task.shequ.GetResourcesListTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 资源云: the resources of one section (extra from_section, 0-4) and one subject (extra
 * subject, "语文"/"数学"/"英语") for the grade and version chosen in ResourceSettingActivity.
 * Pull down reloads, pull up loads the page after the last row; a row shows its details.
 ******************************************************************************/
public class ResourceListActivity extends SchoolListActivity {

	private static final String FROM_SECTION = "from_section";
	private static final String SUBJECT = "subject";

	/** Titles of the sections, as in ResourceMainActivity. */
	private static final int[] RESOURCE_FROM = new int[] { R.string.question_bank,
		R.string.week_practice, R.string.day_practice, R.string.auto_learn, R.string.video_share };

	/**
	 * Index into RESOURCE_FROM for the title, and the section value passed with every list
	 * request; it is 0 when the intent carries none.
	 */
	private int from;
	private String subject;
	private String grade;
	private String version;
	/**
	 * Mode of the latest list request, set by doGet and read by onUpdate when the reply arrives:
	 * true appends the page, false replaces all rows.
	 */
	private boolean isDataAppend;
	private ResourceAdapter mAdapter;

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			doGet(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			doGet(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_list);
		from = getIntent().getIntExtra(FROM_SECTION, 0);
		subject = getIntent().getStringExtra(SUBJECT);
		if (subject == null) {
			// An absent subject becomes "", so neither the title nor the request ever carries
			// null.
			subject = "";
		}
		// For example, section 1 with subject 数学 gives the week practice title, a middle dot, then
		// 数学.
		setTitle(getString(RESOURCE_FROM[from]) + "·" + subject);
		findViewById(R.id.set).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// No stored choice, or grade "-1", asks for every grade or version.
		ResourceConditionClass condition = getDataSource().getResourceConditionClass(getAccountName());
		grade = condition == null || condition.getSelectedGrade() == null ? "" : condition.getSelectedGrade();
		version = condition == null || condition.getSelectedVersion() == null ? "" : condition.getSelectedVersion();

		setEmpty(R.string.no_resource_data);
		mAdapter = new ResourceAdapter();
		mList.setAdapter(mAdapter);
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(mOnRefreshListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row through the parent's adapter rather than mAdapter, so the position
				// is resolved by whatever adapter the list view actually holds, header rows
				// included.
				Resource res = (Resource) parent.getAdapter().getItem(position);
				// Only the res_id is sent here; the details arrive later in onUpdate, which opens
				// the dialog.
				getTaskManager().getResourcesInfo(res.res_id);
			}
		});
		// The progress bar covers the first load; onUpdate hides it on success and on failure
		// alike.
		showProgressBar(true);
		doGet(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(GetResourcesListTask.class);
		getTaskManager().stopTask(GetResourcesInfoTask.class);
	}

	/**
	 * The first page asks from last_id 0; the next page from the last row's res_id.
	 */
	private void doGet(boolean more) {
		isDataAppend = more;
		// Example: with rows whose res_id are 105, 98 and 91, a pull up asks from 91 and the reply
		// is added below 91. With no rows, getLastId gives 0, the same cursor as a fresh load.
		long lastId = more ? mAdapter.getLastId() : 0L;
		// The fixed 0 and "" are sent with every page, so only the section, subject, grade,
		// version and cursor change between requests.
		getTaskManager().getResourcesList(from, subject, 0, "", grade, version, lastId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 56) {
			showProgressBar(false);
			// Ends the pull animation of whichever direction started the request.
			mList.onRefreshComplete();
			if (!successed) {
				onRequestFail(data);
			} else {
				List<Resource> list = ((CommonRet<List<Resource>>) data).obj;
				// A null page counts as an empty one, so a reload with no data still clears the
				// old rows.
				mAdapter.add(list == null ? new ArrayList<Resource>() : list, isDataAppend);
			}
			// Evaluated after both success and failure, so a failed first load shows the empty
			// text.
			showEmpty(mAdapter.isEmpty());
		} else if (what == 57) {
			if (!successed) {
				onRequestFail(data);
			} else {
				showInfo(((CommonRet<ResourceInfo>) data).obj);
			}
		}
	}

	private void showInfo(final ResourceInfo info) {
		// The reply can arrive after the user has left the screen; no dialog is shown then.
		if (info == null || isFinishing()) {
			return;
		}
		String message = getString(R.string.resource_info_format, nz(info.subject), nz(info.grade),
				nz(info.version), nz(info.res_type), nz(info.res_size), nz(info.upload_time),
				info.view_count, info.down_count, nz(info.res_info));
		CustomDialog dialog = new CustomDialog(this).setTitle(nz(info.res_name)).setMessage(message)
				.setNegativeButton(R.string.cancel, null);
		// Without a url, the dialog keeps only its cancel button.
		if (!TextUtils.isEmpty(info.res_url)) {
			dialog.setPositiveButton(R.string.resource_open, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.res_url)));
					} catch (ActivityNotFoundException e) {
						UIUtilities.showToast(ResourceListActivity.this, R.string.widget_file_dialog_no_app);
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * A format with null arguments would print the word null; this turns each missing field into
	 * "".
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}

	class ResourceAdapter extends BaseAdapter {
		private final List<Resource> resources = new ArrayList<Resource>();

		public void add(List<Resource> data, boolean append) {
			if (!append) {
				// Only a fresh load drops the old rows; an appended page is added after the
				// current rows as it comes.
				resources.clear();
			}
			resources.addAll(data);
			notifyDataSetChanged();
		}

		/** res_id of the last row, 0 when there is none. */
		public long getLastId() {
			return resources.isEmpty() ? 0 : resources.get(resources.size() - 1).res_id;
		}

		@Override
		public int getCount() {
			return resources.size();
		}

		@Override
		public Resource getItem(int position) {
			return resources.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the resource ids, not positions.
			return resources.get(position).res_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and both texts are set on every bind, so no old text
				// is left behind.
				convertView = mInflater.inflate(R.layout.resource_list_item, parent, false);
			}
			Resource res = getItem(position);
			((TextView) convertView.findViewById(R.id.res_name)).setText(res.res_name);
			((TextView) convertView.findViewById(R.id.res_type)).setText(res.res_type);
			return convertView;
		}
	}
}
