/*
 * Lists the files in one network-disk folder in a pull-to-refresh list and lets the user download
 * each file to the app's download workspace. onCreate reads the folder id and requests the first
 * page. onUpdate feeds results into DiskAdapter, which either replaces or appends rows depending
 * on the pull direction. A row's button starts a background download through FileHelper if the
 * file isn't on disk yet, or opens FileDialog on the download folder if it is. FileHelper reports
 * progress back through mhandler, which owns the progress dialog and the downloadStarting flag
 * that stops overlapping downloads.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.shequ.CommonRet;
import com.ralsarex.mobile72.yn.data.shequ.DiskRet;
import com.ralsarex.mobile72.yn.utils.FileHelper;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.widget.FileDialog;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetworkDiskListActivity extends SchoolListActivity {

	private DiskAdapter mAdapter;
	/**
	 * Folder whose contents are listed; read from the "fileId" extra and also used to build the
	 * response code checked in onUpdate.
	 */
	private int folder_id = 0;
	/**
	 * Set by the refresh listener just before a request; onSucced reads it to choose between
	 * replacing and appending rows. Its default of false makes the first load from onCreate
	 * replace.
	 */
	private boolean isDataAppend;
	private static final int MESSAGE_HTTPEXCEPTION = 100;
	private FileHelper fileHelper;
	private ProgressDialog dialog;
	/**
	 * True from a download tap until FileHelper reports start, done or failure, so a second tap in
	 * that gap cannot launch a parallel download before the dialog exists.
	 */
	private boolean downloadStarting;
	/**
	 * Static so the worker thread that sets it and the cancel button that deletes it see the same
	 * path. It holds the full path of the file currently being downloaded.
	 */
	private static String deletefile = "";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
	/**
	 * Runs on the main thread and turns FileHelper messages into dialog and toast updates. Each
	 * terminal message clears downloadStarting and drops the dialog reference so the next tap is
	 * accepted.
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FileHelper.MSG_START:
				downloadStarting = false;
				// Cleared on every start so a stop request left over from a cancelled download
				// does not halt this one.
				fileHelper.mIsStop = false;
				dialog = new ProgressDialog(NetworkDiskListActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("正在下载");
				dialog.setCancelable(false);
				dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载",
						new DialogInterface.OnClickListener() {
					@Override
							public void onClick(DialogInterface d, int which) {
								// Cancelling deletes the partial file, then sets mIsStop so
								// FileHelper stops writing. The dialog field is nulled so the
								// click guard in getView allows a new download.
								Log.i("***********deletefile**************22",""+deletefile);
								try {
									FileUtil.deleteFile(deletefile);
								} catch (Exception e) {
									e.printStackTrace();
								}
								d.dismiss();
								fileHelper.mIsStop = true;
								dialog = null;
							}
				});
				dialog.show();
				break;
			case 1:
				if (dialog != null) {
					if (dialog.isShowing()) {
					}
				}
			case FileHelper.MSG_PROGRESS:
				if (dialog != null && dialog.isShowing() && fileHelper.fileSize > 0) {
					// The long cast makes the multiplication 64-bit. For example, 50,000,000 bytes
					// done of 100,000,000 gives 5,000,000,000 / 100,000,000 = 50, where an int
					// product would overflow. The fileSize > 0 check above avoids division by zero
					// before the size is known.
					dialog.setProgress((int) ((long) fileHelper.downLoadFileSize * 100
							/ fileHelper.fileSize));
				}
				break;
			case FileHelper.MSG_DONE:
				downloadStarting = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG)
						.show();

				// Rebinding rows makes getView re-check the disk, so the finished file's button
				// switches to the opened-folder behaviour.
				mAdapter.notifyDataSetChanged();
				break;
			case FileHelper.MSG_FAIL:
				downloadStarting = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(NetworkDiskListActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_HTTPEXCEPTION:
				downloadStarting = false;
				Toast.makeText(NetworkDiskListActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/** 下拉刷新 / 上拉加载更多 **/
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pulling down reloads from the first page and replaces the list.
			isDataAppend = false;
			doGet();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up fetches the page after the last loaded row and appends it.
			isDataAppend = true;
			doGetMore();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_disk_list);

		/*********************** 解析Intent参数 *******************/

		Bundle extras = getIntent().getExtras();
		// Without extras there is no folder id, so the screen closes before any view or request is
		// set up.
		if (extras == null) {
			L.e(this, "extras is null");
			finish();
			return;
		}
		mList.setMode(PullToRefreshBase.Mode.BOTH);

		/*********************** 初始化控件 *****************************/

		// 文件夹id
		folder_id = extras.getInt("fileId");
		List<DiskRet> d = new ArrayList<DiskRet>();
		mAdapter = new DiskAdapter(d, folder_id);
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(mOnRefreshListener);
		
		/***************************************************************/

		showProgressBar(true);
		
		// Must exist before any download can be tapped, and it posts all its progress to mhandler.
		fileHelper = new FileHelper(mhandler);
		doGet();
	}


	// 获取第一页
	private void doGet() {
		// A cursor of 0 requests the first page.
		getTaskManager().getNetDiskList(folder_id, 0L);
	}

	// 上拉加载更多
	private void doGetMore() {
		// Uses the id of the last row as the paging cursor; see getMinid.
		getTaskManager().getNetDiskList(folder_id, mAdapter.getMinid());
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {

		// Responses are keyed by 5500 plus the folder id, so folder 3 answers to 5503 and results
		// for other folders are ignored. The spinner and the refresh header are cleared whether
		// the request succeeded or not.
		if (what == (5500+folder_id)) {
			showProgressBar(false);
			/** 容错处理,同时取消下拉刷新界面 **/
			(mList).onRefreshComplete();

			if (!successed) {
				onRequestFail(data);
				setEmpty(R.string.no_disk_data);
			} else {
				onSucced(data);
			}
		}
	}

	private void onSucced(BaseData data) {
		L.d(this, "onSucced");
		CommonRet<List<DiskRet>> result = (CommonRet<List<DiskRet>>) data;
		// result.obj is the page of entries. It replaces the rows after a pull-down or the initial
		// load, and is added after existing rows after a pull-up.
		mAdapter.add(result.obj, isDataAppend);
		if (mAdapter.isEmpty()) {
			setEmpty(R.string.no_disk_data);
			showEmpty(true);
		} else {
			showEmpty(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Resolves both paths canonically so a file name such as "../x" that climbs out of the
	 * download folder is rejected. A null argument or an IOException while resolving also returns
	 * false.
	 */
	private static boolean isInsideFolder(File folder, String name) {
		if (folder == null || name == null) {
			return false;
		}
		try {
			String base = folder.getCanonicalPath();
			String path = new File(folder, name).getCanonicalPath();
			// The trailing separator stops a sibling such as /sd/download2/a from matching base
			// /sd/download. /sd/download/a.txt passes, while /sd/x (from "../x") fails.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	class DiskAdapter extends BaseAdapter {
		private List<DiskRet> disks = new ArrayList<DiskRet>();
		private int fileId;
		
		public DiskAdapter(List<DiskRet> disks, int fileId) {
			this.fileId = fileId;
			this.disks = disks;
		}

		public void clear() {
			disks.clear();
			notifyDataSetChanged();
		}

		public void add(List<DiskRet> data, boolean append) {
			if (!append) {
				disks.clear();
			}

			disks.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * Returns the id of the last row, or 0 when the list is empty, which doGetMore passes as
		 * the cursor for the next page.
		 */
		public long getMinid() {
			return disks != null && disks.size() > 0 ? disks.get(
					getCount() - 1).id : 0;
		}

		@Override
		public int getCount() {
			return disks.size();
		}

		@Override
		public Object getItem(int position) {
			return disks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return disks.get(position).id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(NetworkDiskListActivity.this)
						.inflate(R.layout.network_disk_list_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.file_name);
			TextView extension = (TextView) convertView
					.findViewById(R.id.file_uploadtime);
			
			title.setText(disks.get(position).file_name);
			String time = "";
			// If upload_time cannot be formatted, the row shows an empty time instead of failing.
			try {
				time =  dateFormat.format(new Date(disks.get(position).upload_time));
			} catch (Exception e) {
			}
			extension.setText(time );
			/**
			 * 下载按钮：未下载时下载，已下载时打开下载目录
			 */
			
			Button downloadBtn = (Button) convertView.findViewById(R.id.downloadBtn);		
			// Checked once per bind and captured by the click listener below, so a row's action
			// reflects the disk state at its last bind.
			final boolean fileexisted = FileUtil.doesExisted(mApp.getWorkspaceDownload()
							.getAbsolutePath(), disks.get(position).file_name);
			if (!fileexisted) {
				downloadBtn.setText("下载");
			} else {
				downloadBtn.setText("已下载");
			}					
			downloadBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!fileexisted) {
						// Only one download at a time: taps are ignored while a download is
						// starting or the progress dialog is showing.
						if (!downloadStarting && (dialog == null || !dialog.isShowing())) {
							downloadStarting = true;
							final DiskRet disk = disks.get(position);
							new Thread() {
								public void run() {
									// The stored URL is percent-decoded before being passed to
									// FileHelper.
									String fileURL = URLDecoder.decode(disk.file_url);
									// The name comes from the server response; a name that would
									// resolve outside the download folder is reported as a failed
									// download and nothing is written.
									if (!isInsideFolder(mApp.getWorkspaceDownload(),
											disk.file_name)) {
										mhandler.sendEmptyMessage(FileHelper.MSG_FAIL);
										return;
									}
									try {
										// Recorded before the download starts so the cancel button
										// in the progress dialog knows which partial file to
										// delete.
										deletefile = mApp.getWorkspaceDownload()
												.getAbsolutePath()
												+ "/"
												+ disk.file_name;
									} catch (Exception e) {
										e.printStackTrace();
									}
									Log.i("***********download_fileurl**************",""+fileURL);
								    Log.i("***********deletefile**************11",""+deletefile);
									// Runs on this worker thread; FileHelper reports start,
									// progress, done and failure to mhandler.
									fileHelper.down_file(fileURL,
											mApp.getWorkspaceDownload().getAbsolutePath(),
											disk.file_name);

								};
							}.start();
						}
					} else {
						Intent intent = new Intent(NetworkDiskListActivity.this,
								FileDialog.class);
						intent.putExtra("START_PATH", SchoolApp
								.getInstance().getWorkspaceDownload()
								.getAbsolutePath());

						intent.putExtra("OPEN", true);
						intent.putExtra("theme", R.style.Default);

						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
}
