/*
 * Builds the side menu with the user's avatar, name and entry rows, and routes taps on them to
 * dialogs or other screens. The account is read in onCreate and used in onCreateView to show the
 * name. The avatar URL comes from getUserId, which picks an id by role; the avatar is loaded when
 * the view is built and again on every resume. Visitor accounts get a guest label, a toast on
 * restricted entries, and the settings entry turns into a logout confirmation that clears the
 * stored account and closes the main activity.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.NewFeedbackActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.activity.NewMyAppActivity;
import com.ralsarex.mobile72.yn.activity.NewSetActivity;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.app.BaseFragment;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.yn.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.yn.widget.CircularImage;
import com.ralsarex.mobile72.yn.widget.CustomDialog;

/**
 * 聚焦侧滑页面
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout menu_one_relayout;
	private RelativeLayout menu_two_relayout;
	private RelativeLayout menu_three_relayout;
	private RelativeLayout menu_four_relayout;
	private RelativeLayout menu_five_relayout;

	private TextView set_tv;
	private RelativeLayout leftMenuSetLayout; 
	private RelativeLayout leftMenuAccountLayout;
	private TextView jfName; 
	private TextView nickName;
	private CircularImage avatar;
	/**
	 * Read once in onCreate; onCreateView relies on it for a non-visitor's name, so it depends on
	 * onCreate having run first.
	 */
	private Account account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getAccount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes in the XML are not
		// applied against a container.
		View view = inflater.inflate(R.layout.fragment_left_menu, null);

		menu_one_relayout = (RelativeLayout) view.findViewById(R.id.menu_one_relayout);
		// 我的空间
		menu_two_relayout = (RelativeLayout) view.findViewById(R.id.menu_two_relayout);
		// 消息中心
		menu_three_relayout = (RelativeLayout) view.findViewById(R.id.menu_three_relayout);
		// 我的应用
		menu_four_relayout = (RelativeLayout) view.findViewById(R.id.menu_four_relayout);
		// 意见反馈
		menu_five_relayout = (RelativeLayout) view.findViewById(R.id.menu_five_relayout);
		set_tv = (TextView) view.findViewById(R.id.set_tv);
		menu_one_relayout.setOnClickListener(this);
		menu_two_relayout.setOnClickListener(this);
		menu_three_relayout.setOnClickListener(this);
		menu_four_relayout.setOnClickListener(this);
		menu_five_relayout.setOnClickListener(this);
		//头像
		avatar = (CircularImage) view.findViewById(R.id.user_avater);
		avatar.setOnClickListener(this);
		//姓名
		nickName = (TextView) view.findViewById(R.id.text_name);
		//积分
		jfName = (TextView) view.findViewById(R.id.text_jifen);
		leftMenuSetLayout = (RelativeLayout) view.findViewById(R.id.left_menu_layout_set);
		leftMenuAccountLayout = (RelativeLayout) view.findViewById(R.id.left_menu_layout_account);
		leftMenuSetLayout.setOnClickListener(this);
		leftMenuAccountLayout.setOnClickListener(this);
		imageLoader.displayImage(AvatarUrlUtils.getXXTAvatar(getUserId()), avatar);
		// For visitors the name shows a guest label and the settings text becomes the logout
		// label, matching onClick, where that entry opens dialogLogout instead of settings.
		if (isVisitor()) {//如手机端账号是游客账号登陆
			nickName.setText("游客");
			set_tv.setText("退出登录");
		} else {
			nickName.setText(account.getUserName());
		}
		return view;
	}

	@Override
	public String getUserId() {
		String userId = null;
		if (isTeacher()) {
			userId = String.valueOf(getAccount().getUserId());
		} else if (isParent()) {
			userId = String.valueOf(getAccount().getParentClass()[0].getChildId());
		} else if (isVisitor()) {
			userId = "visitor";// 游客账号，默认值
		}
		return userId;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume lets an avatar changed on another screen show once the user
		// comes back.
		String url = AvatarUrlUtils.getXXTAvatar(getUserId());
		imageLoader.displayImage(url, avatar);
	}

	/**
	 * 发送到头像设置页面
	 */
	private void sendToAvatarSettingActivity() {
		showChoseImageDialog();
	}

	private void showChoseImageDialog() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.takePhoto_method));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.takePhoto);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index in the takePhoto_method array and is sent as the
				// "type" extra. Only indexes 0 and 1 start the activity, with request code 2; any
				// other index does nothing.
				Intent intentRefreshAvatar = new Intent("com.ralsarex.mobile72.yn.photo.avatar");
				intentRefreshAvatar.putExtra("type", which);
				switch (which) {
				case 0:// 拍照
				case 1:// 从相册选择
					startActivityForResult(intentRefreshAvatar, 2);
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Taps are matched by view id; an id with no case here falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.user_avater:// 头像
			sendToAvatarSettingActivity();
			break;
		case R.id.menu_one_relayout:// 我的收藏
			// Visitors only get a toast; other users get an information dialog whose single button
			// just dismisses it.
			if (isVisitor()) {
				Toast.makeText(getActivity(), "游客账号无法查看！", 1000).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("该功能暂未开放！");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
			
		case R.id.menu_four_relayout:// 我的应用
			startActivity(new Intent(getSchoolActivity(), NewMyAppActivity.class));
			break;
		case R.id.menu_five_relayout:// 意见反馈
			if (isVisitor()) {
				Toast.makeText(getActivity(), "游客账号无法查看！", 1000).show();	
			} else {
				intent = new Intent(getActivity(), NewFeedbackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.left_menu_layout_set://设置
			// Consistent with the label change in onCreateView, a visitor's settings tap becomes a
			// logout prompt.
			if (isVisitor()) {
				dialogLogout();
			} else {
				intent = new Intent(getActivity(), NewSetActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void dialogLogout() {
		// Nothing happens until the positive button is pressed; the negative button passes a null
		// listener and only closes the dialog.
		new CustomDialog(getActivity()).setTitle(R.string.logout)
				.setMessage(R.string.be_sure_logout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The account name must be read before SchoolApp's logout runs, which
						// clears user info. After that the alarm is stopped and the main activity
						// is finished through its static instance.
						mDataSource.deleteAccount(mAccountManager.getAccount().getAccountName()); // 从数据库中删除账号信息
						SchoolApp.getInstance().logout((SchoolActivity) getActivity());//清空用户信息
						//关闭推送
						AppNewMsgAlarm.stopAlarm(getActivity());
						dialog.dismiss();
						NewMainActivity.instance.finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
