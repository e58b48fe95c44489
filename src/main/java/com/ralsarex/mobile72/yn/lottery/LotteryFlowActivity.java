/*
 * Shows a title-less result screen for a data-flow lottery prize. start() stores an int under
 * "type", and onCreate maps it to one of five string resources in the shake_flow text. The again
 * button finishes the activity and returns to the caller.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotteryFlowActivity extends SchoolActivity{

	private Button mAgain;
	
	private TextView txtNum;
	
	private int mType;
	
	public static  void start(Context context,int type){
		Intent i=new Intent(context,LotteryFlowActivity.class);
		i.putExtra("type",type);
		context.startActivity(i);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // This is requested before setContentView; Android refuses window features once the
	    // content view exists.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.lottery_shake_flow);
	    
	    mAgain = (Button) findViewById(R.id.lottery_again_btn);
	    txtNum = (TextView) findViewById(R.id.shake_flow);
	    mAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    // Types 1 to 5 map in order to lottery_flow3, flow5, flow10, flow30 and flow70. A missing
	    // extra gives 0 and leaves the layout's own text unchanged.
	    mType=getIntent().getIntExtra("type", 0);
	    
	    switch (mType) {
	    	case 1:
	    		txtNum.setText(R.string.lottery_flow3);
	    		break;
	    	case 2:
	    		txtNum.setText(R.string.lottery_flow5);
	    		break;
	    	case 3:
	    		txtNum.setText(R.string.lottery_flow10);
	    		break;
	    	case 4:
	    		txtNum.setText(R.string.lottery_flow30);
	    		break;
	    	case 5:
	    		txtNum.setText(R.string.lottery_flow70);
	    		break;
	    	default:
	    		break;
	    }
	}
	
}
