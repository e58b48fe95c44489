/*
 * Shows a title-less result screen for a charge-type lottery prize. The static start() puts an int
 * under the "type" extra. onCreate reads that value back and picks one of five string resources
 * for the shake_charge text. The again button just finishes the activity and returns to whatever
 * launched it.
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

public class LotteryChargeActivity extends SchoolActivity{
	
	private Button mAgain;
	
	private TextView txtNum;
	
	private int mType;
	
	public static  void start(Context context,int type){
		Intent i=new Intent(context,LotteryChargeActivity.class);
		i.putExtra("type",type);
		context.startActivity(i);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // This must run before setContentView, because Android rejects window features requested
	    // after the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.lottery_shake_charge);
	    
	    mAgain = (Button) findViewById(R.id.lottery_again_btn);
	    txtNum = (TextView) findViewById(R.id.shake_charge);
	    mAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    // A missing extra yields 0, which falls to the default branch and leaves the text as the
	    // layout defines it.
	    mType=getIntent().getIntExtra("type", 0);
	    
	    // Only types 6 to 10 are mapped; for example, type 9 shows lottery_charge5 and type 10
	    // shows lottery_charge10.
	    switch (mType) {
	    	case 6:
	    		txtNum.setText(R.string.lottery_charge1);
	    		break;
	    	case 7:
	    		txtNum.setText(R.string.lottery_charge2);
	    		break;
	    	case 8:
	    		txtNum.setText(R.string.lottery_charge3);
	    		break;
	    	case 9:
	    		txtNum.setText(R.string.lottery_charge5);
	    		break;
	    	case 10:
	    		txtNum.setText(R.string.lottery_charge10);
	    		break;
	    	default:
	    		break;
	    }
	}

}
