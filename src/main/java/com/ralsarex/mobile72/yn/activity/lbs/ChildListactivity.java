/*
 * Lists the children linked to the signed-in account and opens a child's history track when its
 * row is tapped. onCreate attaches an inner adapter to the list and starts a background task on
 * MyAsyncTask's thread pool. The task fetches the children for the account name, swaps in the new
 * list and notifies the adapter, which reads the shared children field on every call.
 */
package com.ralsarex.mobile72.yn.activity.lbs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.lbs.Child;
import com.ralsarex.mobile72.yn.task.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class ChildListactivity extends SchoolActivity {
	private ListView mList;
	protected View mProgressBar;
	/**
	 * Starts empty, so the adapter reports zero rows until the load finishes; onPostExecute
	 * replaces the whole reference rather than adding to it.
	 */
	private List<Child> children = new ArrayList<Child>();
	private childAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_list);
		mList=(ListView) findViewById(R.id.list);
		mProgressBar=findViewById(R.id.progress_container);
		mAdapter=new childAdapter(this);
		mList.setAdapter(mAdapter);
		setTitle(R.string.history_location);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter renders, because children is only
				// replaced on the UI thread and notifyDataSetChanged follows at once.
				Child child=children.get(position);
				HistoryLocationActivity.startChildPositon(ChildListactivity.this, child);
			}
		});
		new loadDatatask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	private class childAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater;
		
		public childAdapter(Context context){
			mLayoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Object getItem(int position) {
			
			return children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.child_list_item, parent, false);
			}
			TextView name=(TextView) convertView.findViewById(R.id.name_text);
			Child child=children.get(position);
			// The row whose dn equals the account name gets a fixed label instead of the child's
			// name; dn must be non-null here or equals throws.
			if(child.dn.equals(getAccountName())){
				name.setText("我的位置");
			}else {
				name.setText(child.name);
			}
			
			return convertView;
		}
		
	}
	
	private class loadDatatask extends MyAsyncTask<Void, Void, List<Child>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Child> doInBackground(Void... params) {
			return getDataSource().getChildren(getAccountName());
		}

		@Override
		protected void onPostExecute(List<Child> result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			// A null result keeps the previous list and only hides the progress view.
			if(result!=null){
				children=result;
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}

}
