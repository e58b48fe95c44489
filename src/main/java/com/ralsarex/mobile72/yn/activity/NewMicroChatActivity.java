/*
 * Hosts a chat screen whose container shows one of three fragments, chosen by a three-button radio
 * group in the top bar: chat history, contacts or contact groups. onCreate reads the optional
 * "sendmsg" extra into a public field and, on a fresh start, puts the history fragment in the
 * container. It then wires the top bar. Each radio change starts a new transaction, stored in the
 * shared transaction field, that replaces the container's content with the fragment returned by
 * the matching lookup method.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.fragment.main.ChatContactFragment;
import com.ralsarex.mobile72.yn.fragment.main.ChatContactGroupFragment;
import com.ralsarex.mobile72.yn.fragment.main.ChatContactTabFragment;
import com.ralsarex.mobile72.yn.fragment.main.ChatsFragment;
import com.ralsarex.mobile72.yn.utils.L;

public class NewMicroChatActivity extends SchoolActivity {
	/**
	 * Key for the marker extra that getNotifyIntent puts on its intent.
	 */
	private static final String EXTRAS_NOTIFY = "extras_notify";
	FragmentTransaction transaction;
	
	private ImageView back_iv;
	private ImageView set_iv;
	private RadioGroup radio;
	
	/**
	 * Holds the launching intent's "sendmsg" extra; getStringExtra returns null when that extra is
	 * absent, so this can be null after onCreate.
	 */
	public String sendmsg = "";

	/**
	 * Builds an intent for ChatContactActivity, carrying msg under the "sendmsg" key, and starts
	 * it from the given context.
	 */
	public static void start(Context context,String msg)
	{
		Intent intent = new Intent(context, ChatContactActivity.class);
		intent.putExtra("sendmsg", msg);
		context.startActivity(intent);
	}
	
	public static Intent getNotifyIntent(Context context) 
	{
		Intent intent = new Intent(context, NewMicroChatActivity.class);
		intent.putExtra(EXTRAS_NOTIFY, "from_notify");
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_micro_chat);
		sendmsg = getIntent().getStringExtra("sendmsg");
		L.d(this, "sendmsg"+sendmsg);
		// Only on a fresh start: on recreation the fragment manager restores the fragment that was
		// shown, and a second replace here would discard it.
		if(savedInstanceState == null)
		{
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, getChatsHistoryListFragment());
			transaction.commit();
		}
		initTopBar();
	}
	
	/**
	 * Looks up a fragment tagged with ChatContactTabFragment's class name and casts it to
	 * ChatsFragment; if none is found, a new ChatsFragment is created, so the caller always
	 * receives a fragment.
	 */
	private ChatsFragment getChatsHistoryListFragment() {
		ChatsFragment fragment = (ChatsFragment) getSupportFragmentManager().findFragmentByTag(
				ChatContactTabFragment.class.getName());
		if (fragment == null) 
		{
			fragment = ChatsFragment.newInstance();
		}
		return fragment;
	}
	
	/**
	 * Reuses a fragment tagged with this class's name when one exists, and otherwise creates one;
	 * the group lookup below follows the same pattern.
	 */
	private ChatContactFragment getChatContactFragment() {
		ChatContactFragment fragment = (ChatContactFragment) getSupportFragmentManager().findFragmentByTag(
				ChatContactFragment.class.getName());
		if (fragment == null) 
		{
			fragment = ChatContactFragment.newInstance();
		}
		return fragment;
	}
	
	private ChatContactGroupFragment getChatContactGroupFragment() {
		ChatContactGroupFragment fragment = (ChatContactGroupFragment) getSupportFragmentManager().findFragmentByTag(
				ChatContactGroupFragment.class.getName());
		if (fragment == null) 
		{
			fragment = ChatContactGroupFragment.newInstance();
		}
		return fragment;
	}
	private void initTopBar()
	{
		back_iv = (ImageView) findViewById(R.id.back);
		back_iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				finish();
			}
			
		});
		set_iv = (ImageView) findViewById(R.id.set);
		// The settings icon of the shared top bar is hidden on this screen.
		set_iv.setVisibility(View.GONE);
		radio = (RadioGroup) findViewById(R.id.chat_radio);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Any id other than the three buttons falls to default and leaves the container
				// unchanged.
				switch (checkedId) {
				case R.id.radio_left_btn:
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.container, getChatsHistoryListFragment());
					transaction.commit();
					break;
				case R.id.radio_mid_btn:
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.container, getChatContactFragment());
					transaction.commit();
					break;
				case R.id.radio_right_btn:
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.container, getChatContactGroupFragment());
					transaction.commit();
					break;

				default:
					break;
				}
			}
			
		});
	}
}
