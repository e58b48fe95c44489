package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.WriteSmsActivity;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.LocalSmsMeta;
import com.ralsarex.mobile72.yn.data.Sms;
import com.ralsarex.mobile72.yn.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of SMS records. Every bind restyles the row completely, because convertView may still
 * carry the look of another message.
 */
public class SmsListAdapter extends BaseAdapter {

    private List<LocalSmsMeta> mData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SmsListAdapter(Context context) {
        mData = new ArrayList<LocalSmsMeta>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void add(List<LocalSmsMeta> data, boolean next) {
        // next true appends a page; false replaces the whole list.
        if (!next) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void add(List<LocalSmsMeta> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 将搜索的列表添加到list，并重新适配
     * */
    public void addSearchData(List<Sms> data) {
        // A null list empties the adapter. The sender id fills both senderId and studentId.
        if (data != null) {
            List<LocalSmsMeta> list = new ArrayList<LocalSmsMeta>();
            for (int i = 0; i < data.size(); i++) {
                Sms sms = data.get(i);
                LocalSmsMeta item = new LocalSmsMeta();
                item.setId(sms.getId());
                item.setContent(sms.getContent());
                item.setReceiver(sms.getReceiver());
                item.setSender(sms.getSender());
                item.setSenderId(sms.getSenderId());
                item.setStudentId(sms.getSenderId());
                item.setTimestamp(sms.getTimestamp());
                item.setType(sms.getType());
                list.add(item);
            }
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        } else {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public long getLastSmsId() {
        int c = mData.size();
        // An empty list gives 0, which a caller cannot tell apart from a real id of 0.
        if (c > 0) {
            return mData.get(c - 1).getId();
        }
        return 0;
    }

    public int getCount() {
        return mData.size();
    }

    public LocalSmsMeta getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.sms_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
            holder.typeView = (TextView) convertView.findViewById(R.id.item_type);
            holder.replyView = (TextView) convertView.findViewById(R.id.item_reply);
            holder.unread_iv = (ImageView) convertView.findViewById(R.id.unread_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LocalSmsMeta item = getItem(position);
        String receiverName = item.getReceiver();
        String senderName = item.getSender();
        int smsType = item.getType();
        String smsTypeStr = "";
        boolean type = true;
        // Types 2, 3 and 10 get a label. Types 1 and 7 only set reply visibility. Any other type
        // leaves the label empty.
        if (smsType == 2) {
            smsTypeStr = "通知";
            holder.replyView.setVisibility(View.GONE);
        } else if (smsType == 3) {
            smsTypeStr = "评语";
            holder.replyView.setVisibility(View.VISIBLE);
        } else if (smsType == 10) {
            smsTypeStr = "作业";
            holder.replyView.setVisibility(View.GONE);
        }

        else if (smsType == 1) {
            holder.replyView.setVisibility(View.VISIBLE);
        }

        else if (smsType == 7) {
            holder.replyView.setVisibility(View.GONE);
        }

        // A receiver name marks an outgoing message: reply is hidden and type stays true, so it is
        // always drawn as read.
        if (!TextUtils.isEmpty(receiverName)) {
            holder.replyView.setVisibility(View.GONE);
            holder.nameView.setText("发往:" + receiverName);
        } else if (!TextUtils.isEmpty(senderName)) {
            type = false;
            holder.nameView.setText("来自:" + senderName);
        }
        holder.typeView.setText(smsTypeStr);
        holder.dateView.setText(item.getTimestamp());
        holder.contentView.setText(item.getContent());
        // The unread icon is always hidden; unread state is shown through text style instead.
        holder.unread_iv.setVisibility(View.GONE);
        // 发往即显示已读
        if (!type && !dataSource.getSMSNoticeCount(SchoolApp.getInstance().getAccountManager()
                .getAccount().getAccountName()
                + "_" + Long.toString(item.getId()))) {
            // Incoming and not yet marked in DataSource under the key account name + "_" + id,
            // e.g. "name_42". Drawn bold and black.
            holder.nameView.setTextColor(Color.parseColor("#000000"));
            holder.contentView.setTextColor(Color.parseColor("#000000"));
            holder.contentView.getPaint().setFakeBoldText(true);
            holder.nameView.getPaint().setFakeBoldText(true);
        } else {
            // Read style, reset explicitly so a recycled bold row does not stay bold.
            holder.contentView.setTextColor(Color.parseColor("#666666"));
            holder.nameView.setTextColor(Color.parseColor("#666666"));
            holder.contentView.getPaint().setFakeBoldText(false);
            holder.nameView.getPaint().setFakeBoldText(false);
        }
        // mContext must be a SchoolActivity or the click throws ClassCastException. Only types 3
        // and 1 open a reply; any other type does nothing.
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((SchoolActivity) mContext).isTeacher() && item.getType() == 3) {
                    mContext.startActivity(WriteSmsActivity.getReplySmsIntent(mContext, item.getId(), String.valueOf(item
                            .getSenderId()), item.getSender(), 7, 1));

                } else if (((SchoolActivity) mContext).isParent() && item.getType() == 3) {
                    mContext.startActivity(WriteSmsActivity.getReplySmsIntent(mContext, item.getId(), String.valueOf(item
                            .getSenderId()), item.getSender(), 6, 1));

                } else if (item.getType() == 1) {
                    mContext.startActivity(WriteSmsActivity.getReplySmsIntent(mContext, item.getId(), String.valueOf(item
                            .getSenderId()), item.getSender(), 1, 4));
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView dateView;
        public TextView typeView;
        public TextView replyView;
        public ImageView unread_iv;

    }

    /**
     * Read once from the app singleton when the adapter is constructed.
     */
    final DataSource dataSource = SchoolApp.getInstance().getDataSource();

    /**
     * Returns the live list, so outside changes need notifyDataSetChanged before the view reflects
     * them.
     */
    public List<LocalSmsMeta> getData() {
        return mData;
    }
}
