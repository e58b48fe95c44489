/*
 * Adapts one page's list of Topic entries to grid cells: a null entry is drawn as the
 * add-subscription button, and any other entry shows its title and an image loaded from its desc
 * value. Each cell is tagged with its position, which TopicActivity reads back to find the item,
 * and is sized to a third of the grid's height.
 */
package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.telnenix.android.school.ext.model.Topic;

import java.util.List;

public class TopicGridviewAdapter extends ArrayAdapter<Topic> {
	private TopicIconUtil iconUtil;
	private GridView mGgridview;

	public TopicGridviewAdapter(Context ctx, List<Topic> list, GridView gridview) {
		super(ctx, list);
		// The shared TopicIconUtil is built from this context's resources if no instance exists
		// yet.
		iconUtil = TopicIconUtil.getinstance(ctx);
		mGgridview = gridview;

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	/**
	 * 交换两个位置的条目
	 */
	public void exchange(int current, int dest) {
		// Swaps by insert-then-remove: inserting at current pushes the old item to current+1,
		// which is then removed, and the same is done at dest. For [A,B,C] with current 0 and dest
		// 2 this gives [C,A,B,C], then [C,B,C], then [C,B,A,C], and finally [C,B,A].
		Object idest = getItem(dest);
		Object icurrent = getItem(current);
		mObjects.add(current, (Topic) idest);
		mObjects.remove(current + 1);
		mObjects.add(dest, (Topic) icurrent);
		mObjects.remove(dest + 1);
	}

	/**
	 * 生成条目视图，空条目为“添加订阅”按钮
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new cell is inflated on every call, and convertView is not reused.
		view = mInflater.inflate(R.layout.topicgridview_item, null);
		TextView title = (TextView) view.findViewById(R.id.main_item_title);
		final ImageView icon = (ImageView) view.findViewById(R.id.main_item_icon);
		View shadow = (View) view.findViewById(R.id.main_item_shadow);
		Topic item = mObjects.get(position);
		if (item == null) {
			// 添加按钮
			icon.setBackgroundResource(R.drawable.topicgrid_add_bg);

			icon.setImageResource(R.drawable.topicgrid_add);
			shadow.setVisibility(View.GONE);

		} else {
			icon.setImageResource(R.drawable.transparent);
			title.setText(item.getTitle());
			// desc serves as the image URL, and a null desc becomes an empty string before
			// loading.
			String url = item.getDesc() == null ? "" : item.getDesc();
			ImageLoader.getInstance().displayImage(url, icon, SchoolApp.getInstance().getOptions(R.drawable.bg_pic_loading),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					 // Once the bitmap loads, the icon is resized to the first two computed
					 // values, used as width and height.
					 float[] cons = ActivityUtils.getBitmapConfiguration(loadedImage, icon, 2f);  
		             LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);  
		             icon.setLayoutParams(layoutParams);
				}
			});
			shadow.setVisibility(View.VISIBLE);
		}
		view.setTag(position);
		// The cell height is the grid height minus 20, divided by 3: a 620-pixel grid gives
		// 200-pixel cells, three rows for a six-item, two-column page.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (mGgridview.getHeight() - 20) / 3);
		
		view.setLayoutParams(param);
		return view;
	}
}
