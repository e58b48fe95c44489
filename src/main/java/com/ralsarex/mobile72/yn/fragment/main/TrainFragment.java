package com.ralsarex.mobile72.yn.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.app.BaseFragment;

/**
 * "培训" tab: shows the training page whose address came with a training notice (the host
 * activity's extra "train_url"); without one it says there is no training content.
 */
public class TrainFragment extends BaseFragment {

	private static final String EXTRA_TRAIN_URL = "train_url";

	private WebView mWebView;

	private TextView mEmptyView;

	/** The address shown now. */
	private String mUrl;

	public static TrainFragment create(int titleRes) {
		TrainFragment f = new TrainFragment();
		Bundle args = new Bundle();
		args.putInt("title", titleRes);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_train, container, false);
		View titleBar = view.findViewById(R.id.train_title_bar);
		if (getActivity() instanceof NewMainActivity) {
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(getArguments().getInt("title", R.string.tab_txt_four));
			view.findViewById(R.id.set).setVisibility(View.GONE);
			view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewMainActivity.slideMenu.showMenu(true);
				}
			});
		} else {
			// The old home screen has its own title bar.
			titleBar.setVisibility(View.GONE);
		}
		mEmptyView = (TextView) view.findViewById(R.id.train_empty);
		mWebView = (WebView) view.findViewById(R.id.train_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		return view;
	}

	/**
	 * A newer notice may have brought another address (the host then has a new intent).
	 */
	@Override
	public void onResume() {
		super.onResume();
		String url = getActivity().getIntent().getStringExtra(EXTRA_TRAIN_URL);
		if (!TextUtils.isEmpty(url) && !url.equals(mUrl)) {
			mUrl = url;
			mWebView.loadUrl(url);
		}
		mWebView.setVisibility(mUrl == null ? View.GONE : View.VISIBLE);
		mEmptyView.setVisibility(mUrl == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		mWebView.destroy();
		mUrl = null;
		super.onDestroyView();
	}
}
