/*
 * Shows a title-less praise lottery rules page whose layout depends on the user's role. Teachers
 * get the teacher detail layout and every other user gets the parent one. The close button
 * finishes the page.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotteryPraiseDetailActivity extends SchoolActivity{
	private Button mClose;
	
	
	public static  void start(Context context){
		Intent i=new Intent(context,LotteryPraiseDetailActivity.class);
		context.startActivity(i);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    if(isTeacher()){
		    setContentView(R.layout.lottery_praise_teacher_detail);
	    }
	    else{
		    setContentView(R.layout.lottery_praise_parent_detail);
	    }
	    
	    // The same id is looked up whichever layout was set, so both layouts need this button.
	    mClose = (Button) findViewById(R.id.lottery_close_btn);
	    mClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
