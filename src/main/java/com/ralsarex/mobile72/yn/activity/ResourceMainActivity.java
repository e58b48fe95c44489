/*
 * Shows the resource home screen: a three-cell subject grid whose title and background depend on
 * the section index passed in the launching intent. onCreate reads that index first, because
 * initTopTitle and showBackground both use it. It then checks the account's stored resource
 * condition and opens ResourceSettingActivity if no usable grade or version is saved. Tapping a
 * cell starts ResourceListActivity with the same section index and a subject string chosen by the
 * cell's position. The gear icon reopens the settings screen at any time.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.ResourceConditionClass;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 学校--资源---main
 ******************************************************************************/
public class ResourceMainActivity extends SchoolActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Grid adapter, built in onCreate and filled from ITEMS; getAdapter also returns it.
     */
    private MainGridAdapter mAdapter;
    private GridView mGridView;
    private ImageView back_iv;
    private ImageView set_iv;
    private TextView title_tv;
    /**
     * Section index read from the intent extra, or 0 when absent. It indexes RESOURCE_FROM for the
     * title, picks the background and is forwarded to ResourceListActivity.
     */
    private int from;
    private LinearLayout backgroundLayout;

    private static final String FROM_SECTION = "from_section";

    /**
     * Title string ids indexed by the section index, so valid indexes run from 0 to 4; for
     * example, index 2 gives R.string.day_practice.
     */
    private static final int[] RESOURCE_FROM = new int[] { R.string.question_bank,
        R.string.week_practice, R.string.day_practice, R.string.auto_learn, R.string.video_share };
    
    /**
     * Grid cells in display order. onItemClick maps positions 0, 1 and 2 to subjects in this same
     * order, so reordering this array means reordering that switch too.
     */
    private static final int[] ITEMS = {
        R.string.res_yw, 
        R.string.res_sx,
        R.string.res_yy,  
    };
    
    /**
     * Wraps each string resource id in a MainGridItem and keeps the array order; an empty array
     * gives an empty list.
     */
    public static List<MainGridItem> toList(int[] res) {
        List<MainGridItem> list = new ArrayList<MainGridItem>(res.length);
        for (int i = 0; i < res.length; i++) {
            list.add(new MainGridItem(res[i]));
        }
        return list;
    }

    /**
     * Builds the launch intent; onCreate reads the section id back under FROM_SECTION.
     */
    public static Intent getIntent(Context from, int fromSectionId) {
        Intent intent = new Intent(from, ResourceMainActivity.class);
        intent.putExtra(FROM_SECTION, fromSectionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_main);
        // Must run before initTopTitle and showBackground, which both read from.
        from = getIntent().getIntExtra(FROM_SECTION, 0);
        initTopTitle();
        backgroundLayout = (LinearLayout)findViewById(R.id.linearLayout1);
        showBackground(from);
        // Any one of three cases sends the user to the settings screen: a missing record, a grade
        // that parses to -1, or a null or empty version. startActivity does not end this method,
        // so the grid below is still built and is shown when the settings screen finishes.
        ResourceConditionClass mResourceCondition = getDataSource().getResourceConditionClass(getAccountName());
        if(mResourceCondition == null){
            Intent i = new Intent(getApplicationContext(), ResourceSettingActivity.class);
            startActivity(i);
        }else if(Integer.parseInt(mResourceCondition.getSelectedGrade())==-1){
            Intent i = new Intent(getApplicationContext(), ResourceSettingActivity.class);
            startActivity(i);
        }else if(mResourceCondition.getSelectedVersion()==null||"".equals(mResourceCondition.getSelectedVersion())){
            Intent i = new Intent(getApplicationContext(), ResourceSettingActivity.class);
            startActivity(i);
        }
        
        mGridView = (GridView) findViewById(R.id.main_gridview);
        mAdapter = new MainGridAdapter(this);
        // Items are loaded before the adapter is attached, so the grid's first layout already has
        // all three cells.
        getAdapter().loadItems(toList(ITEMS));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    private void initTopTitle() {
        back_iv = (ImageView) findViewById(R.id.back);
        set_iv = (ImageView) findViewById(R.id.set);
        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setVisibility(View.VISIBLE);
        // Uses from as an array index, so it must stay within RESOURCE_FROM's bounds.
        title_tv.setText(RESOURCE_FROM[from]);
        set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_set_white));
        set_iv.setVisibility(View.VISIBLE);
        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        set_iv.setOnClickListener(mOnRightClck);
    }

    /**
     * Listener for the right-hand settings icon. Unlike the check in onCreate, it opens the
     * settings screen unconditionally.
     */
    private View.OnClickListener mOnRightClck = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(ResourceMainActivity.this,
                    ResourceSettingActivity.class));
        }
    };

    public MainGridAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Passes the section index on under the same FROM_SECTION key and adds a "subject" extra.
        // Positions outside 0 to 2 fall back to the same subject as position 0.
        Intent i = new Intent(this, ResourceListActivity.class);
        i.putExtra(FROM_SECTION, from);
        String subject = "";
        switch (position) {
        case 0:
            subject = "语文";
            break;
        case 1:
            subject = "数学";
            break;
        case 2:
            subject = "英语";
            break;
        default:
            subject = "语文";
            break;
        }
        i.putExtra("subject", subject);
        startActivity(i);
    }

    /**
     * Immutable grid cell holding one string resource id; getView compares that id to pick the
     * cell's icon.
     */
    public static class MainGridItem {
        public final int textResid;

        public MainGridItem(int textResid) {
            super();
            this.textResid = textResid;
        }

    }

    /**
     * Adapter over a list of MainGridItem. Each mutator changes the backing list and then calls
     * notifyDataSetChanged so the grid redraws.
     */
    public static class MainGridAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<MainGridItem> data = new ArrayList<MainGridItem>();
        Context mContext;

        public MainGridAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            mContext = context;
        }

        /**
         * Replaces the whole list rather than appending, so calling it twice does not duplicate
         * cells.
         */
        public void loadItems(List<MainGridItem> items) {
            data.clear();
            data.addAll(items);
            notifyDataSetChanged();
        }

        public void addItem(MainGridItem item) {
            data.add(item);
            notifyDataSetChanged();
        }

        public void clearItems() {
            data.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public MainGridItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position itself, because items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused; a cell's layout is inflated only when no view is passed
            // in.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.resource_main_grid_item, parent, false);
            }
            MainGridItem item = getItem(position);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.grid_item_text);
            RelativeLayout layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_relayout);
            // Only the background icon is set here, chosen by comparing the item's string id with
            // the three subject ids. The text itself is not set, and an id matching none of the
            // three leaves the view's background as it was.
            if (R.string.res_yw == item.textResid) {
                textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_resource_yw));
            } else if (R.string.res_sx == item.textResid) {
                textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_resource_sx));
            } else if (R.string.res_yy == item.textResid) {
                textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_resource_yy));
            }
            return convertView;
        }
    }

    /**
     * Chooses the header background from the section index; index 4 and any other value share
     * res_main_bg1.
     */
    void showBackground(int from){
        switch(from){
        case 0:
            backgroundLayout.setBackgroundResource(R.drawable.ziyuanyun_top_pic);
            break;
        case 1:
            backgroundLayout.setBackgroundResource(R.drawable.res_main_bg2);
            break;
        case 2:
            backgroundLayout.setBackgroundResource(R.drawable.res_main_bg3);
            break;
        case 3:
            backgroundLayout.setBackgroundResource(R.drawable.res_main_bg4);
            break;
        case 4:
            backgroundLayout.setBackgroundResource(R.drawable.res_main_bg1);
            break;
        default:
            backgroundLayout.setBackgroundResource(R.drawable.res_main_bg1);
            break;
        }
    }
}
