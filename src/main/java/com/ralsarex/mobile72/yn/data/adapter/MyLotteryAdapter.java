/*
 * Shows MyLottery records in a ListView, one row per record with a name, a type and a time. The
 * name and type texts are picked from string resources by numeric codes that the record carries as
 * text. The time is shown as given. Rows are recycled through a ViewHolder kept in the view's tag,
 * and setlist swaps in new records and triggers a redraw.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.MyLottery;

import java.util.ArrayList;
import java.util.List;

public class MyLotteryAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list with the caller's list, so the adapter works on that list
	 * directly.
	 */
	private List<MyLottery> mData = new ArrayList<MyLottery>();
	private LayoutInflater mLayoutInflater;

	public MyLotteryAdapter(Context context,List<MyLottery> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MyLottery getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.mylottery_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.lotteryname = (TextView) convertView
					.findViewById(R.id.lottery_name);
			holder.lotterytype = (TextView) convertView
					.findViewById(R.id.lottery_type);
			holder.lotterytime = (TextView) convertView
					.findViewById(R.id.lottery_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyLottery item = getItem(position);
		
		// getLottery_type must parse as an int, or parseInt throws NumberFormatException. Codes
		// other than 1 and 2 set no name text.
		if(Integer.parseInt(item.getLottery_type()) == 1)
			holder.lotteryname.setText(R.string.lottery_type1);
		else if(Integer.parseInt(item.getLottery_type()) == 2)
			holder.lotteryname.setText(R.string.lottery_type2);
		
		// Codes 1–5, 6–10, 11 and 31–35 each pick one label. Codes outside these, such as 12 or
		// 30, match no case and set no text, and non-numeric codes throw.
		switch(Integer.parseInt(item.getLottery_detial_type()))
		{
		case 1:
			holder.lotterytype.setText(R.string.lottery_flow3);
			break;
		case 2:
			holder.lotterytype.setText(R.string.lottery_flow5);
			break;
		case 3:
			holder.lotterytype.setText(R.string.lottery_flow10);
			break;
		case 4:
			holder.lotterytype.setText(R.string.lottery_flow30);
			break;
		case 5:
			holder.lotterytype.setText(R.string.lottery_flow70);
			break;
		case 6:
			holder.lotterytype.setText(R.string.lottery_charge1);
			break;
		case 7:
			holder.lotterytype.setText(R.string.lottery_charge2);
			break;
		case 8:
			holder.lotterytype.setText(R.string.lottery_charge3);
			break;
		case 9:
			holder.lotterytype.setText(R.string.lottery_charge5);
			break;
		case 10:
			holder.lotterytype.setText(R.string.lottery_charge10);
			break;
		case 11:
			holder.lotterytype.setText(R.string.lottery_login_success);
			break;
		case 31:
			holder.lotterytype.setText(R.string.lottery_seckill31);
			break;
		case 32:
			holder.lotterytype.setText(R.string.lottery_seckill32);
			break;
		case 33:
			holder.lotterytype.setText(R.string.lottery_seckill33);
			break;
		case 34:
			holder.lotterytype.setText(R.string.lottery_seckill34);
			break;
		case 35:
			holder.lotterytype.setText(R.string.lottery_seckill35);
			break;
		}
			
		holder.lotterytime.setText(item.getGet_Lottery_time());
		
		return convertView;
	}

	static class ViewHolder {
		public TextView lotteryname;
		public TextView lotterytype;
		public TextView lotterytime;
	}
	/**
	 * Clears and refills the list held since construction, which is the caller's own list, then
	 * tells the ListView to redraw.
	 */
	public void setlist(List<MyLottery> list)
	{
		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}
}
