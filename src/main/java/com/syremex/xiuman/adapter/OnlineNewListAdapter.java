/*
 * Shows a numbered list of Singer names, each row freshly inflated with a two-digit index and the
 * singer's name. getItem and getItemId return null and 0.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.xiuman.entity.Singer;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineNewListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
	private List<Singer> slist=new ArrayList<Singer>();

	private LayoutInflater inflater;
	
	public OnlineNewListAdapter(Context context,List<Singer> list) {
		this.context=context;
		// Stored by reference. It must be non-null, since getCount reads its size.
		this.slist=list;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return slist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.onlinenewlist_listview_items, null);
		TextView numtext=(TextView) view.findViewById(R.id.online_newlist_items_ImageView);
		TextView nametext=(TextView) view.findViewById(R.id.online_newlist_items_TextView);
		if(slist!=null&&slist.size()>0){
			// Position 0 shows 01, position 9 shows 10.
			if (position<9) {
				numtext.setText("0"+(position+1));
			}else {
				numtext.setText((position+1)+"");
			}
			nametext.setText(slist.get(position).getSingerName());
			
		}
		
		return view;
	}

}
