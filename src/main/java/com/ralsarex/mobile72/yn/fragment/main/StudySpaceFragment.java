/*
 * Shows the study space grid from ITEMS and opens a screen for the tapped row. The constants are
 * row indexes into ITEMS, so the table order and the constant values must change together. The
 * four practice rows all open ResourceMainActivity and differ only in the index passed. Some rows
 * start through startActivity_sq and the rest through plain startActivity.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.AppListActivity;
import com.ralsarex.mobile72.yn.activity.NewMicroChatActivity;
import com.ralsarex.mobile72.yn.activity.NetworkDiskActivity;
import com.ralsarex.mobile72.yn.activity.ResourceMainActivity;
import com.ralsarex.mobile72.yn.activity.WeiKeiActivity;
import com.ralsarex.mobile72.yn.activity.lbs.MyLocationActivity;
import com.ralsarex.mobile72.yn.widget.FileDialog;

/**
 * 学习空间
 */
public class StudySpaceFragment extends MainBaseFragment {

    /**
     * Values 0 to 9 match the ITEMS rows in order; onItemClick compares the clicked position with
     * them.
     */
    private static final int QUESTION_BANK    = 0;
    private static final int WEEK_PRACTICE    = 1;
    private static final int DAY_PRACTICE     = 2;
    private static final int AUTO_LEARN       = 3;
    private static final int LOCAL_DISK       = 4;
    private static final int TECH_APP         = 5;
    private static final int POS_CHAT         = 6;
    private static final int POS_NETWORK_DISK = 7;
    private static final int POS_LOCATION     = 8;
    private static final int POS_WEIKEI       = 9;

	private static final int[][] ITEMS =
	{
		    { R.string.question_bank, R.drawable.ic_question_bank },
            { R.string.week_practice, R.drawable.ic_week_practice },
            { R.string.day_practice, R.drawable.ic_day_practice },
            { R.string.auto_learn, R.drawable.ic_auto_learn },
            { R.string.local_disk, R.drawable.local_disk},
            { R.string.tech_app,R.drawable.tech_app},
            { R.string.real_time_chat, R.drawable.ic_chat },
			{ R.string.personal_network_disk, R.drawable.ic_network_disk },
            { R.string.current_location, R.drawable.ic_location },
            { R.string.wei_kei, R.drawable.ic_weike }
      };
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getAdapter().loadItems(toList(ITEMS));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case QUESTION_BANK: // 习题库
			Log.i("******************", "QUESTION_BANK click");
			// Positions 0 to 3 pass their own position to ResourceMainActivity.getIntent; for
			// example, WEEK_PRACTICE (1) passes 1.
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 0));
			break;
		case WEEK_PRACTICE: // 每周练习
			Log.i("******************", "WEEK_PRACTICE click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 1));
			break;
		case DAY_PRACTICE: // 每日一练
			Log.i("******************", "DAY_PRACTICE click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 2));
			break;
		case AUTO_LEARN:
			Log.i("******************", "AUTO_LEARN click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 3));
			break;
        case LOCAL_DISK:
            // Opens FileDialog at the absolute path of the app's download workspace, in open mode,
            // with R.style.Default passed as the theme extra.
            Intent intent = new Intent(getSchoolActivity(), FileDialog.class);
            intent.putExtra("START_PATH", mSchoolApp.getWorkspaceDownload().getAbsolutePath());
            intent.putExtra("OPEN", true);
            intent.putExtra("theme", R.style.Default);
            startActivity(intent);
            break;
		case TECH_APP:
			startActivity(new Intent(getSchoolActivity(),AppListActivity.class));
			break;
            case POS_CHAT:
                startActivity(new Intent(getSchoolActivity(), NewMicroChatActivity.class));
                break;
		case POS_NETWORK_DISK:
            // The network disk row uses startActivity_sq, like the practice rows and unlike the
            // other screens.
            startActivity_sq(new Intent(getSchoolActivity(), NetworkDiskActivity.class));
            break;
        case POS_LOCATION:
            startActivity(new Intent(getSchoolActivity(), MyLocationActivity.class));
            break;
        case POS_WEIKEI:
            startActivity(WeiKeiActivity.getIntent(getSchoolActivity()));
            break;
		default:
			break;
		}
	}
}
