package com.ralsarex.mobile72.yn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.app.BaseFragment;
import com.ralsarex.mobile72.yn.fragment.main.Fragment_Main_Find;
import com.ralsarex.mobile72.yn.fragment.main.Fragment_Main_Msg;
import com.ralsarex.mobile72.yn.fragment.main.Fragment_Main_Safe;
import com.ralsarex.mobile72.yn.fragment.main.Fragment_Main_Schoolyard;
import com.ralsarex.mobile72.yn.fragment.main.TrainFragment;

/**
 * Hosts five radio tabs. Checking a tab shows that tab's child fragment in the content container.
 */
public class MainFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener{

	private static final String TAG = MainFragment.class.getSimpleName();

	private RadioButton mTab1, mTab2, mTab3, mTab4, mTab5;

	private FrameLayout mContainer;
	
	private TextView messageCount;
	
	private FragmentPagerAdapter mFragmentPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Items are keyed by tab view IDs rather than by 0 to 4. FragmentPagerAdapter tags each
		// fragment with this key, so each tab's fragment is built once and then found again by
		// tag.
		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getChildFragmentManager()) {
			

			@Override
			public Fragment getItem(int position) {
				BaseFragment fragment;
				// Visitors only have tabs three and four. Any other ID falls through to the
				// default.
				if(isVisitor()){

					switch (position) {
					case R.id.tab_three:
						fragment = Fragment_Main_Safe.create(R.string.tab_txt_three);
						break;
					case R.id.tab_four:
						fragment = TrainFragment.create(R.string.tab_txt_four);
						break;					
					default:
						fragment = Fragment_Main_Safe.create(R.string.tab_txt_four);
						break;
					}
				}else{
					
					switch (position) {
					case R.id.tab_one:
						fragment = Fragment_Main_Msg.create(R.string.tab_txt_one);
						break;
					case R.id.tab_two:
						fragment = Fragment_Main_Schoolyard.create(R.string.tab_txt_two);
						break;
					case R.id.tab_three:
						fragment = Fragment_Main_Safe.create(R.string.tab_txt_three);
						break;
					case R.id.tab_four:
						fragment = TrainFragment.create(R.string.tab_txt_four);
						break;
					case R.id.tab_five:
						fragment = Fragment_Main_Find.create(R.string.tab_txt_five);
						break;
					default:
						fragment = Fragment_Main_Msg.create(R.string.tab_txt_one);
						break;
					}
				}
				return fragment;
			}

			@Override
			public int getCount() {
				// Positions here are view IDs, so this count does not bound them.
				return 5;
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		// A touch on the root while the slide menu is open closes the menu and returns true, so
		// the touch is consumed. The close is posted so it runs after the current touch dispatch.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isMenuClosed = false;
				if (NewMainActivity.slideMenu.isMenuShowing()) {
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							NewMainActivity.slideMenu.showContent(true);
						}
					});
					isMenuClosed = true;
				} 
				return isMenuClosed;
			}
		});
		mTab1 = (RadioButton) view.findViewById(R.id.tab_one);
		mTab2 = (RadioButton) view.findViewById(R.id.tab_two);
		mTab3 = (RadioButton) view.findViewById(R.id.tab_three);
		mTab4 = (RadioButton) view.findViewById(R.id.tab_four);
		mTab5 = (RadioButton) view.findViewById(R.id.tab_five);
		mContainer = (FrameLayout) view.findViewById(R.id.content);
		mTab1.setOnCheckedChangeListener(this);
		mTab2.setOnCheckedChangeListener(this);
		mTab3.setOnCheckedChangeListener(this);
		mTab4.setOnCheckedChangeListener(this);
		mTab5.setOnCheckedChangeListener(this);
		messageCount = (TextView)view.findViewById(R.id.message_num);
		// Must follow the listener setup above. performClick checks the tab, which fires
		// onCheckedChanged and loads the first fragment. Without the listeners the container would
		// stay empty.
		if(isVisitor()){
			mTab1.setClickable(false);
			mTab2.setClickable(false);
			mTab5.setClickable(false);
			mTab4.performClick();
		}else{
			mTab1.performClick();
		}
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching tabs fires one unchecked event for the old tab and one checked event for the
		// new one. Only the checked event loads a fragment.
		if (isChecked) {
			// 防止多次构造Fragment
			Fragment fragment = (Fragment) mFragmentPagerAdapter
					.instantiateItem(mContainer, buttonView.getId());
			// FragmentPagerAdapter's setPrimaryItem does not use the position argument, so 0 is
			// passed. finishUpdate commits the pending fragment transaction.
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		notifyMessageCount();
	}
	
	/**
	 * 设置未读消息数
	 */
	public void notifyMessageCount(){
		int count = 0;
		
		if(count==0){
			// INVISIBLE rather than GONE keeps the badge's layout space.
			messageCount.setVisibility(View.INVISIBLE);
		}else if(count<99){
			messageCount.setText(3+"");
		}else if(count>99){
			messageCount.setText("99+");
		}	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isMenuClosed = false;
		if (NewMainActivity.slideMenu.isMenuShowing()) {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					NewMainActivity.slideMenu.showContent(true);
				}
			});
			isMenuClosed = true;
		} 
		return isMenuClosed;
	}

}
