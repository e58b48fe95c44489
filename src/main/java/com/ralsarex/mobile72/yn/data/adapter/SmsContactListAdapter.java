/*
 * Drives an expandable list of contact groups with check boxes, used to pick one or many contacts.
 * Selection state lives on the SmsContact and SmsContactGroup objects themselves, and the adapter
 * only reads and flips their flags. Group, select-all and row clicks only change contacts whose
 * isOrdered is true. Changes made through selecteAllContact, selecteGroupContact, a group check
 * box or a contact row recount the selected contacts into the external select-all check box label
 * and call notifyDataSetChanged so rows rebind. Callers read the result through
 * getSelectedContactName and getSelectedContactIds, whose output depends on the choose mode.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.SmsContact;
import com.ralsarex.mobile72.yn.data.SmsContactGroup;

import java.util.ArrayList;
import java.util.List;

public class SmsContactListAdapter extends BaseExpandableListAdapter {
    /**
     * ONLY_GROUP makes getChildrenCount report 0, so groups show no contacts; All shows each
     * group's contacts.
     */
    public enum ShowMode {
        ONLY_GROUP, All
    }

    /**
     * RADIO keeps at most one contact selected, tracked in mCheckedContact, and hides group check
     * boxes; MULTI lets each contact toggle independently.
     */
    public enum ChooseMode {
        RADIO, MULTI
    };

    private List<SmsContactGroup> mGroups;

    private ShowMode mShowMode;
    // 多选或单选
    private ChooseMode mChooseMode;
    // 如果是单选模式，被选中的联系人
    private SmsContact mCheckedContact;

    private Context mContext;
    private LayoutInflater mInflater;

    private OnContactSelectedChangedListener mListener;

    private boolean mCanChooseGroup;
    /**
     * External check box whose text isSelectedAllNum rewrites with the running selected count.
     */
    private CheckBox mCheckBoxAll;
    private boolean checkAll;// 判断全选是否打上对号
    
    public SmsContactListAdapter(Context c, ShowMode showMode, ChooseMode chooseMode, boolean canChooseGroup,
            CheckBox checkBoxAll) {
        mGroups = new ArrayList<SmsContactGroup>();
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mShowMode = showMode;
        mChooseMode = chooseMode;
        mCanChooseGroup = canChooseGroup;
        this.mCheckBoxAll = checkBoxAll;
        this.checkAll = false;
    }

    /**
     * Shorter form that sets MULTI choose mode and passes true for canChooseGroup.
     */
    public SmsContactListAdapter(Context c, ShowMode showMode, CheckBox checkBoxAll) {
        this(c, showMode, ChooseMode.MULTI, true, checkBoxAll);
    }

    public List<SmsContactGroup> getSmsContactGroups() {
        return mGroups;
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
        notifyDataSetChanged();
    }

    public void setChooseMode(ChooseMode mode) {
        mChooseMode = mode;
        notifyDataSetChanged();
    }

    public int getSendMode() {
        return 0;
    }

    public boolean isEmpty() {
        return mGroups.isEmpty();
    }

    /**
     * Builds a short label, not a full list: in RADIO the checked contact's name, in MULTI the
     * first selected ordered contact's name plus a count suffix. With A, B and C selected and
     * ordered the result is A等3人; with none selected it is empty.
     */
    public String getSelectedContactName() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (mChooseMode == ChooseMode.RADIO) {
            if (mCheckedContact != null) {
                sb.append(mCheckedContact.getName());
            }
        } else if (mChooseMode == ChooseMode.MULTI) {
            int num = 0;
            for (SmsContactGroup group : mGroups) {
                for (SmsContact contact : group.getContact()) {
                    if (contact.isOrdered()) {
                        if (contact.isSelected()) {
                            if (first) {
                                first = false;
                            }
                            if (++num == 1) {
                                sb.append(contact.getName());
                            }
                        }
                    }
                }
            }
            if (num > 0) {
                sb.append("等" + num + "人");
            }
        }

        return sb.toString();
    }

    /**
     * Comma-joined ids of the selection; in MULTI a contact counts only if it is both ordered and
     * selected, so ids 5 and 9 give "5,9". The first flag keeps a comma from appearing before the
     * first id, and the result is empty when nothing is chosen.
     */
    public String getSelectedContactIds() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (mChooseMode == ChooseMode.RADIO) {
            if (mCheckedContact != null) {
                sb.append(mCheckedContact.getId());
            }
        } else if (mChooseMode == ChooseMode.MULTI) {
            for (SmsContactGroup group : mGroups) {
                for (SmsContact contact : group.getContact()) {
                    if (contact.isOrdered()) {
                        if (contact.isSelected()) {
                            if (first) {
                                first = false;
                            } else {
                                sb.append(",");
                            }
                            sb.append(contact.getId());
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the adapter's own list contents, so the caller's list object is not held; the group
     * objects are shared, so flags set here are visible on them.
     */
    public void setSmsContactGroups(List<SmsContactGroup> groups) {
        mGroups.clear();
        mGroups.addAll(groups);
        notifyDataSetChanged();
    }

    public void setOnContactSelectedChangedListener(OnContactSelectedChangedListener l) {
        mListener = l;
    }

    /**
     * Called from a group check box click before the group is toggled, with the value the group is
     * about to take.
     */
    public interface OnContactSelectedChangedListener {
        void onContactGroupSelectedChanged(boolean selected, int groupPosition);
    }

    /**
     * 全选
     * 
     * @param selecte
     */
    public void selecteAllContact(boolean selecte) {
        // Sets every group's flag and every ordered contact's flag to the given value; contacts
        // that are not ordered keep their current flag. The label is then recounted and checkAll
        // records the requested state.
        int groupNum = mGroups.size();
        int num = 0;
        for (int i = 0; i < groupNum; i++) {
            SmsContactGroup group = mGroups.get(i);
            group.setSelected(selecte);
            for (SmsContact item : mGroups.get(i).getContact()) {
                if (item.isOrdered()) {
                    num++;
                    item.setSelected(selecte);
                }
            }
        }
        isSelectedAllNum();
        checkAll = selecte;

        notifyDataSetChanged();
    }

    // 选中某组的联系人
    public void selecteGroupContact(boolean selecte, int count) {
        // count is a group index; an out-of-range value throws from the list. The group flag is
        // set even when the group has no ordered contacts.
        SmsContactGroup group = mGroups.get(count);
        group.setSelected(selecte);
        for (SmsContact item : mGroups.get(count).getContact()) {
            if (item.isOrdered()) {
                item.setSelected(selecte);
            }
        }
        isSelectedAllNum();
        notifyDataSetChanged();
    }

    // 判断是否都选择
    private boolean isSelectedAll() {
        // Stops at the first ordered contact that is unselected; with no groups or no ordered
        // contacts it returns true.
        int groupNum = mGroups.size();
        for (int i = 0; i < groupNum; i++) {
            List<SmsContact> contactList = mGroups.get(i).getContact();
            for (int j = 0; j < contactList.size(); j++) {
                SmsContact item = contactList.get(j);
                if (item.isOrdered()) {
                    if (!item.isSelected()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // 是否都选择中的数量
    private void isSelectedAllNum() {
        // Counts every selected contact across all groups, ordered or not, and writes it into the
        // select-all label, so 4 selected gives 全选（已选择 4人 ）.
        int groupNum = mGroups.size();
        int num = 0;
        for (int i = 0; i < groupNum; i++) {
            for (SmsContact item : mGroups.get(i).getContact()) {
                if (item.isSelected()) {
                    num++;
                }
            }
        }
        mCheckBoxAll.setText("全选（已选择 " + num + "人 ）");
    }

    // 是否选组中的数量
    private String isSelectedGroupNum(int groupNum) {
        // Returns selected over total for one group, with all contacts in the total, so 2 of 5
        // gives "2/5".
        int num = 0;
        for (SmsContact item : mGroups.get(groupNum).getContact()) {
            if (item.isSelected()) {
                num++;
            }
        }
        String str = num + "/" + mGroups.get(groupNum).getContact().size();
        return str;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returning 0 here keeps groups empty in ONLY_GROUP mode; the loops below that use
        // getChildrenCount then see no children.
        if (mShowMode == ShowMode.ONLY_GROUP) {
            return 0;
        } else {
            // A null contact list counts as empty.
            return mGroups.get(groupPosition).getContact() != null ? mGroups.get(groupPosition).getContact().size() : 0;
        }
    }

    @Override
    public SmsContactGroup getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public SmsContact getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getContact().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, matching hasStableIds returning false, so ids shift when the
        // group list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Built on getChildrenCount, so in ONLY_GROUP mode, or for a group with no ordered contacts,
     * it returns true.
     */
    public boolean isGroupSelectedAll(int groupPosition) {
        int childCount = getChildrenCount(groupPosition);
        for (int i = 0; i < childCount; i++) {
            SmsContact item = getChild(groupPosition, i);
            if (item.isOrdered()) {
                if (!item.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when no child is ordered, which includes an empty group and any group in ONLY_GROUP
     * mode.
     */
    public boolean isAllNoOrder(int groupPosition) {
        int childCount = getChildrenCount(groupPosition);
        for (int i = 0; i < childCount; i++) {
            SmsContact item = getChild(groupPosition, i);
            if (item.isOrdered()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets only contact flags; the group's own flag and the select-all label are left unchanged.
     */
    private void chooseGroup(int groupPosition, boolean choose) {
        int childCount = getChildrenCount(groupPosition);
        for (int i = 0; i < childCount; i++) {
            SmsContact item = getChild(groupPosition, i);
            if (item.isOrdered()) {
                item.setSelected(choose);
            }
        }
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled, so text, check state and listeners below are reset on every bind, not
        // only on inflate.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sms_contact_group_item, parent, false);
        }
        final SmsContactGroup item = getGroup(groupPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.group_name);

        TextView choose_number = (TextView) convertView.findViewById(R.id.choose_number);

        nameView.setText(item.getName());

        CheckBox ck = (CheckBox) convertView.findViewById(R.id.check_box);
        String num = isSelectedGroupNum(groupPosition);
        choose_number.setText("选择   " + num + " 人");

        if (mChooseMode == ChooseMode.MULTI) {
            ck.setVisibility(View.VISIBLE);
            // The listener reads the group's flag at click time: the outside listener is told the
            // new value first, then selecteGroupContact flips the group and its ordered contacts
            // and redraws.
            ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onContactGroupSelectedChanged(!item.isSelected(), groupPosition);
                    }
                    selecteGroupContact(!item.isSelected() ? true : false, groupPosition);
                    isSelectedAllNum();
                }
            });
            if (item.isSelected()) {
                ck.setChecked(true);
            } else {
                ck.setChecked(false);
            }
        } else if (mChooseMode == ChooseMode.RADIO) {
            // Groups cannot be chosen as a whole in RADIO mode, so the box is hidden.
            ck.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void onGroupCheckBoxClick(int groupPosition, SmsContactGroup group) {
        chooseGroup(groupPosition, !group.isSelected());
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sms_contact_item, parent, false);
        }
        final SmsContact item = getChild(groupPosition, childPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.contact_name);
        nameView.setText(item.getName());
        TextView orderDescView = (TextView) convertView.findViewById(R.id.contact_order_desc);
        orderDescView.setText(item.getOrderDes());

        CheckBox ck = (CheckBox) convertView.findViewById(R.id.check_box);
        // Only ordered contacts react to clicks, and the whole row is the click target rather than
        // the check box alone.
        if (item.isOrdered()) {
            ck.setChecked(item.isSelected());
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.sms_contact_order));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildCheckBoxClick(item);
                    isSelectedAllNum();
                }
            });
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.sms_contact_no_order));
            // Clearing the listener matters because a recycled row may still carry one bound for
            // an ordered contact.
            convertView.setOnClickListener(null);
            ck.setChecked(false);
        }

        return convertView;
    }

    /**
     * In RADIO, clicking the checked contact clears the choice; clicking another first unselects
     * the previous mCheckedContact so at most one stays selected. RADIO skips the label refresh
     * here, but the row listener in getChildView refreshes it after this call.
     */
    private void onChildCheckBoxClick(SmsContact item) {
        if (mChooseMode == ChooseMode.MULTI) {
            item.setSelected(!item.isSelected() ? true : false);
            isSelectedAllNum();
            notifyDataSetChanged();
        } else if (mChooseMode == ChooseMode.RADIO) {
            if (item.isSelected()) {
                item.setSelected(false);
                mCheckedContact = null;
                notifyDataSetChanged();
            } else {
                if (mCheckedContact != null) {
                    mCheckedContact.setSelected(false);
                }
                item.setSelected(true);
                mCheckedContact = item;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, including contacts that are not ordered.
        return true;
    }

}
