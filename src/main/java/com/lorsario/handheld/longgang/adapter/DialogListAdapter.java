/*
 * Shows each string of a SparseArray as one callshop_item row, reusing row views through a holder
 * kept in the view tag. The row count is the array's size while rows look values up by key, so
 * rows line up with the data only when the keys run from 0 to size minus one.
 */
package com.lorsario.handheld.longgang.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;

public class DialogListAdapter extends BaseAdapter {
	private int index;
	private SparseArray<String> listStr;

	public DialogListAdapter(SparseArray<String> listStr){
		this.listStr = listStr;
	}
	
	@Override
	public int getCount() {
		return listStr.size();
	}

	@Override
	public Object getItem(int position) {
		return listStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	} 
	public void setMySelection(int position) {
		index = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows already carry their holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(AheadNews2Application.getInstance().getApplicationContext(), R.layout.callshop_item,null);
			holder = new ViewHolder();
			holder.listitemte = (TextView) convertView.findViewById(R.id.call_shopitem);
			convertView.setTag(holder);
		}
		
		holder.listitemte.setText(listStr.get(position));

		return convertView;
	}

	
}
