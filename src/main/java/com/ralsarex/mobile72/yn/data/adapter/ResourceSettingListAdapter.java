/*
 * Drives a two-group ExpandableListView where an account picks a grade from group 0 and a textbook
 * version from group 1. Each choice is saved through DataSource as the 1-based child index in
 * text. The constructor loads the saved condition into the group captions. A child click reloads
 * the condition, updates one caption, saves both fields and re-runs the expand logic. Expansion is
 * handled here through the public listener fields, which keep at most one group open and mirror
 * the state into isOpen; getGroupView reads isOpen to pick the arrow.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.ResourceConditionClass;
import com.ralsarex.mobile72.yn.datasource.DataSource;

public class ResourceSettingListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private TextView mtxtCaption;
	private ImageView mArrow;
	private DataSource mDataSource;
	private ExpandableListView mExpandableListView;
	private ResourceConditionClass mResourceCondition;
	private String mAccountName;
	/**
	 * Both captions start as unselected and are overwritten with the chosen child's text. Each
	 * instance gets its own array.
	 */
	private String[] listgroups = { "所处年级:未选择", "教材版本:未选择" };
	private String[][] listchilds = {
			{ "小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级", "小学六年级",
					"初中一年级", "初中二年级", "初中三年级", "高中一年级", "高中二年级", "高中三年级",
					"小学",
					"初中", "高中"
			},
			{ "人教版", "沪教版", "苏教版", "北师版" }
	};

	/**
	 * Sized from listgroups, which is declared above it, so the array holds one flag per group
	 * (two here).
	 */
	private boolean[] isOpen = new boolean[listgroups.length];
	boolean isLastRow = false;
	/**
	 * Index of the single expanded group, or -1 when no group is open.
	 */
	private int mlastSelecedGroup = -1;

	public ResourceSettingListAdapter(Context context,DataSource datasource,String accountname,ExpandableListView lv) {
		this.context = context;
		mDataSource = datasource;
		mAccountName = accountname;
		mExpandableListView = lv;
		mInflater = LayoutInflater.from(context);
		mResourceCondition = mDataSource.getResourceConditionClass(mAccountName);
		if(mResourceCondition == null)
			mResourceCondition = new ResourceConditionClass();
		else
		{
			// A saved grade of -1 means none; otherwise the value is 1-based, so a stored "3"
			// captions the group with child index 2. A null or non-numeric grade makes parseInt
			// throw.
			if(Integer.parseInt(mResourceCondition.getSelectedGrade()) == -1)
				listgroups[0] = "所处年级:未选择";	 
			else
				listgroups[0] = "所处年级:" + getChild(0, Integer.parseInt(mResourceCondition.getSelectedGrade()) - 1).toString();
			// A null or empty version means none; otherwise it is read as a 1-based index, like
			// the grade.
			if(mResourceCondition.getSelectedVersion() == null || "".equals(mResourceCondition.getSelectedVersion()))
				listgroups[1] = "教材版本:未选择";
			else
				listgroups[1] = "教材版本:" + getChild(1, Integer.parseInt(mResourceCondition.getSelectedVersion()) - 1).toString();
		}
			
	}

	/**
	 * These listeners act only once they are set on the ExpandableListView. Without the expand and
	 * collapse ones, isOpen and the arrow never change.
	 */
	public OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			OnlyExpandSelectGroup(groupPosition);

			// Returning true stops the list's own toggle, so OnlyExpandSelectGroup alone decides
			// which group opens.
			return true;
		}
	};
	public OnGroupCollapseListener onGroupCollapseListener = new OnGroupCollapseListener() {

		@Override
		public void onGroupCollapse(int groupPosition) {
			isOpen[groupPosition] = false;
		}
	};
	public OnGroupExpandListener onGroupExpandListener = new OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			isOpen[groupPosition] = true;

		}
	};
	public OnChildClickListener onChildClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent,
				View v, int groupPosition, int childPosition, long id) {
			
			// The condition is reloaded so the field not being changed is written back as it was
			// saved.
			mResourceCondition = mDataSource.getResourceConditionClass(mAccountName);
			if(mResourceCondition == null)
				mResourceCondition = new ResourceConditionClass();
			if(groupPosition == 0)
			{
				listgroups[0] = "所处年级:"
						+ getChild(groupPosition, childPosition).toString();
				// Arguments go as version, then grade. The grade is stored 1-based, so tapping
				// child 0 saves "1", and a missing version is saved as empty text.
				mDataSource.insertResourceCondition(mAccountName,
						mResourceCondition.getSelectedVersion() == null ? "" : mResourceCondition.getSelectedVersion(), String.valueOf(childPosition + 1));
			}
			else
			{
				listgroups[1] = "教材版本:"
						+ getChild(groupPosition, childPosition).toString();
				// Saves the chosen version 1-based and keeps the existing grade, writing "-1" when
				// none is saved.
				mDataSource.insertResourceCondition(mAccountName,
						String.valueOf(childPosition + 1), mResourceCondition.getSelectedGrade() == null ? "-1" : mResourceCondition.getSelectedGrade());
			}
			getGroupView(groupPosition, true, null, parent);
			OnlyExpandSelectGroup(groupPosition);
			// Redraws the group rows so the new caption appears.
			notifyDataSetChanged();
			
			return false;
		}
	};

	/**
	 * Keeps at most one group expanded. From none, tapping 0 expands it; tapping 0 again collapses
	 * it and resets to -1; tapping 1 while 0 is open collapses 0, then expands 1.
	 */
	private void OnlyExpandSelectGroup(int groupPosition) {
		if (mlastSelecedGroup == -1) {
			mExpandableListView.expandGroup(groupPosition);
			mlastSelecedGroup = groupPosition;
		} else if (mlastSelecedGroup == groupPosition) {
			mExpandableListView.collapseGroup(mlastSelecedGroup);
			mlastSelecedGroup = -1;
		} else {
			mExpandableListView.collapseGroup(mlastSelecedGroup);
			mExpandableListView.expandGroup(groupPosition);
			mlastSelecedGroup = groupPosition;
		}
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listchilds[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition,
			int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		EntityHolder entityholder = null;
		// A row is reused only if its tag is an EntityHolder; any other view is replaced by a
		// newly inflated one.
		if (convertView != null && convertView.getTag() instanceof EntityHolder) {
			entityholder = (EntityHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.resource_setting_child_items, parent, false);
			entityholder = new EntityHolder();
			entityholder.txtChild = (TextView) convertView
					.findViewById(R.id.txt_res_child);

			convertView.setTag(entityholder);
		}
		entityholder.txtChild.setText(getChild(groupPosition, childPosition)
				.toString());
		entityholder.txtChild.setTextColor(context.getResources().getColor(
				R.color.black));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listchilds[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listgroups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return listgroups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return listgroups.length;
	}

	@Override
	public View getGroupView(int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.resource_setting_group_items, parent, false);

		}
		// Child views are looked up on every call, and the mtxtCaption and mArrow fields are
		// overwritten each time.
		mtxtCaption = (TextView) convertView.findViewById(R.id.txt_res_caption);
		mtxtCaption.setText(getGroup(groupPosition).toString());
		mArrow = (ImageView) convertView.findViewById(R.id.res_arrow_down);
		// The arrow follows isOpen, which the expand and collapse listeners maintain, rather than
		// the isExpanded argument.
		if (isOpen[groupPosition]) {
			mArrow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.sms_month_arrow_up));
		} else {
			mArrow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.sms_month_arrow_down));
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class EntityHolder {
		TextView txtChild;
	}

}
