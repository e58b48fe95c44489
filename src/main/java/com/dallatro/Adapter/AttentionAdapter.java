/*
 * Supplies rows for a list of family members from a FamilyMember that setMemberList stores along
 * with its member-name list. getView builds each row from that list: the same round default image,
 * the member name, and a role label chosen by matching the member's mapped id against the primary
 * id or the local id. setMemberList must run before any row is drawn, because getView reads
 * familyMember; until then getCount reports zero from the initially empty list.
 */
package com.dallatro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatro.Util.FamilyMember;
import com.dallatro.Util.Util;
import com.dallatro.childrenhelp.R;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter {
	
	private FamilyMember familyMember;
	
	private Context mcontext;
	
	private LayoutInflater mInflater;
	
	private ArrayList<String> memberList = new ArrayList<String>();
	
	
	public AttentionAdapter(Context context){
		mcontext = context;
		
		mInflater = (LayoutInflater)mcontext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public void setMemberList(FamilyMember familyMember){
		
		this.familyMember = familyMember;
		
		memberList = this.familyMember.getMemberList();
		
	}
	
	@Override
	public int getCount() {
		
		return memberList.size();
		
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
		
	}

	@Override
	public long getItemId(int arg0) {
	
		return 0;
		
	}

	@Override
	public View getView(int possion, View convertView, ViewGroup parent) {
		
		HodlerView hodlerView = new HodlerView();
		View view = mInflater.inflate(R.layout.tzmh_attentionlist_item_layout, null);
						
				hodlerView.attention_txts = (TextView)view.findViewById(R.id.attention_txts);
			
				hodlerView.userType_txt = (TextView)view.findViewById(R.id.userType_txt);
				
				hodlerView.attention_img = (ImageView)view.findViewById(R.id.attention_img);
				
				view.setTag(hodlerView);
				
				// The image is rebuilt on every call from one drawable, so every row shows the
				// same round picture.
				hodlerView.attention_img.setImageBitmap(Util.createCircleImage(mcontext, R.drawable.tzmh_msginteract_default_bg));
				
				// possion is the row index given by the list view and indexes memberList directly.
				String mamber = memberList.get(possion);
				
				hodlerView.attention_txts.setText(mamber);
				
				// The member name is looked up in getMemberMap to get its id. A match with the
				// primary id gives the first label, otherwise a match with the local id gives the
				// second, and otherwise the label is left as the layout has it. Because the
				// primary id is tested first, a member matching both ids gets the first label.
				if(familyMember.getPrimaryId().equals(familyMember.getMemberMap().get(mamber))){
					
					hodlerView.userType_txt.setText("绑定账号");
					
				}else if(familyMember.getLocalId().equals(familyMember.getMemberMap().get(mamber))){
					
					hodlerView.userType_txt.setText("本人");
					
				}
		
		return view;
		
	}

	public class HodlerView{
		
		public TextView attention_txts;
		
		public TextView userType_txt;
		
		public ImageView attention_img;
		
	}

}
