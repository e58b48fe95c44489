package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralsarex.mobile72.yn.R;

/**
 * The micro-chat screen opened on its contacts tab: pick someone (or a group) to chat with, or to
 * forward the "sendmsg" text to.
 */
public class ChatContactActivity extends NewMicroChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			((RadioGroup) findViewById(R.id.chat_radio)).check(R.id.radio_mid_btn);
		}
	}
}
