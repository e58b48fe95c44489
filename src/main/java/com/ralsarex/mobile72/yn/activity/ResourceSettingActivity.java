/*
 * Lets the user pick a grade and a version for resource browsing through an expandable list. Its
 * adapter is given the data source, the account name and the list view. The submit button and the
 * back icon both close the screen only when the saved record has a grade other than -1 and a
 * non-empty version; otherwise they show a toast and stay.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.ResourceConditionClass;
import com.ralsarex.mobile72.yn.data.adapter.ResourceSettingListAdapter;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

public class ResourceSettingActivity extends SchoolActivity{
    private TextView title_tv;
    private ImageView back_iv;
    private ImageView set_iv;
    private Button submit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_setting);
        initTopTitle();
        ExpandableListView expandableListView = (ExpandableListView)findViewById(R.id.res_setting_list);
        // The four listeners wired below are fields of this same adapter instance, so the object
        // that renders the groups also handles their clicks and their expand and collapse events.
        ResourceSettingListAdapter adapter = new ResourceSettingListAdapter(this,getDataSource(),getAccountName(),expandableListView);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupCollapseListener(adapter.onGroupCollapseListener);
        expandableListView.setOnGroupExpandListener(adapter.onGroupExpandListener);
        expandableListView.setOnChildClickListener(adapter.onChildClickListener);
        expandableListView.setOnGroupClickListener(adapter.onGroupClickListener);
        submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reads the stored record again on each click instead of caching it, so the check
                // sees the latest saved state.
                ResourceConditionClass mResourceConditionClass = getDataSource().getResourceConditionClass(getAccountName());
                if(mResourceConditionClass==null){
                    UIUtilities.showToast(ResourceSettingActivity.this,"请设置年级和版本");
                }else if(Integer.parseInt(mResourceConditionClass.getSelectedGrade())==-1){
                    UIUtilities.showToast(ResourceSettingActivity.this,"请设置年级和版本");
                }else if(mResourceConditionClass.getSelectedVersion()==null||"".equals(mResourceConditionClass.getSelectedVersion())){
                    UIUtilities.showToast(ResourceSettingActivity.this,"请设置年级和版本");
                }else{
                    finish();
                }
            }
        });
    }
    private void initTopTitle() {
        back_iv = (ImageView) findViewById(R.id.back);
        set_iv = (ImageView) findViewById(R.id.set);
        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText(R.string.setting);
        // Hides the gear icon, since this screen is itself the settings screen.
        set_iv.setVisibility(View.GONE);
        back_iv.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
                // Back runs the same checks as submit, so this icon cannot close the screen until
                // a grade and a version are saved.
                ResourceConditionClass mResourceConditionClass = getDataSource().getResourceConditionClass(getAccountName());
                if(mResourceConditionClass==null){
                    UIUtilities.showToast(ResourceSettingActivity.this,"请设置年级和版本");
                }else if(Integer.parseInt(mResourceConditionClass.getSelectedGrade())==-1){
                    UIUtilities.showToast(ResourceSettingActivity.this,"请设置年级和版本");
                }else if(mResourceConditionClass.getSelectedVersion()==null||"".equals(mResourceConditionClass.getSelectedVersion())){
                    UIUtilities.showToast(ResourceSettingActivity.this,"请设置年级和版本");
                }else{
                    finish();
                }
            }
        });
    }
}
