/*
 * Hosts two child fragments, contacts and contact groups, in R.id.container and swaps between them
 * as the radio group's checked button changes, updating the title to match. The contacts fragment
 * is committed in onCreate, so it is the first one shown. The listeners for the back button and
 * the radio group are set in onActivityCreated, once the views exist. Each switch begins a fresh
 * child transaction that replaces whatever the container currently holds.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;

public class ChatContactTabFragment extends SchoolFragment {

	private ImageView back_iv,set_iv;
	private TextView title_tv;
	private RadioGroup radio;
	/**
	 * Holds only the latest transaction; a FragmentTransaction can be committed just once, so each
	 * switch begins a new one.
	 */
	private FragmentTransaction transaction;
	private ChatContactFragment chatContactFragment;
	private ChatContactGroupFragment chatGroupFragment;
	
	private static final String EXTRAS_NOTIFY = "extras_notify";
	/**
	 * Stores num in the arguments under EXTRAS_NOTIFY, where it survives recreation of the
	 * fragment.
	 */
	public static ChatContactTabFragment newInstance(String num) {
		ChatContactTabFragment fragment = new ChatContactTabFragment();
		Bundle b = new Bundle();
		b.putString(EXTRAS_NOTIFY, num);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transaction = getChildFragmentManager().beginTransaction();
		chatContactFragment = getChatContactFragment();
		transaction.replace(R.id.container, chatContactFragment);
		transaction.commit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatcontacttab, container, false);
		
		back_iv = (ImageView) view.findViewById(R.id.back);
		set_iv = (ImageView) view.findViewById(R.id.set);
		title_tv = (TextView) view.findViewById(R.id.title);
		// For this screen the title is forced visible and the right-hand settings icon is hidden.
		title_tv.setVisibility(View.VISIBLE);
		set_iv.setVisibility(View.GONE);
		//單選按鈕
		radio = (RadioGroup) view.findViewById(R.id.chat_radio);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title_tv.setText(R.string.chat_contact);
	}

	private View.OnClickListener mOnClickTitleLeft=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The back icon closes the whole host activity, not just this fragment.
			getActivity().finish();
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		back_iv.setOnClickListener(mOnClickTitleLeft);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two known buttons leave both the container and the title
				// unchanged.
				switch (checkedId) {
				case R.id.chat_contact:
					title_tv.setText(R.string.chat_contact);
					transaction = getChildFragmentManager().beginTransaction();
					chatContactFragment  = getChatContactFragment();
					transaction.replace(R.id.container, chatContactFragment);
					transaction.commit();
					break;
				case R.id.chat_contact_group:
					title_tv.setText(R.string.chat_contact_group);
					transaction = getChildFragmentManager().beginTransaction();
					chatGroupFragment  = getChatGroupFragment();
					transaction.replace(R.id.container, chatGroupFragment);
					transaction.commit();
					break;
				}
			}
		});
	}
	
	/**
	 * Returns a child already registered under this class's name as its tag, or a new instance
	 * when none is found; getChatContactFragment below follows the same pattern.
	 */
	private ChatContactGroupFragment getChatGroupFragment() {
		ChatContactGroupFragment fragment = (ChatContactGroupFragment) getChildFragmentManager()
				.findFragmentByTag(ChatContactGroupFragment.class.getName());
		if (fragment == null) {
			fragment = ChatContactGroupFragment.newInstance();
		}
		return fragment;
	}
	private ChatContactFragment getChatContactFragment() {
		ChatContactFragment fragment = (ChatContactFragment) getChildFragmentManager()
				.findFragmentByTag(ChatContactFragment.class.getName());
		if (fragment == null) {
			fragment = ChatContactFragment.newInstance();
		}
		return fragment;
	}
}
