/*
 * Empty screen class that takes all of its behaviour from SchoolActivity.
 */
package com.ralsarex.mobile72.yn.activity;

import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class DayPracticeActivity extends SchoolActivity {

}
