/*
 * Supplies nine rows, each inflated from diary_add_item, with its add area, image and delete area
 * cached in a DiaryViewHolder kept in the view's tag so reused views skip the lookups. Rows carry
 * no data: every item is null and every id is 0.
 */
package com.lorsario.handheld.longgang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsario.handheld.longgang.R;

public class DiaryAdapter extends BaseAdapter {
	private Context context;

	public DiaryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed at nine rows, independent of any data.
		return 9;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		DiaryViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new DiaryViewHolder();
			// Inflated against the parent but not attached, so the parent's layout params apply
			// and the adapter view adds the row itself.
			view = LayoutInflater.from(context).inflate(R.layout.diary_add_item, parent, false);
			viewHolder.rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
			viewHolder.iv_diary = (ImageView) view.findViewById(R.id.iv_diary);
			viewHolder.rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
			view.setTag(viewHolder);
		} else {
			viewHolder = (DiaryViewHolder) view.getTag();
		}
		if(i>8){
		viewHolder.rl_add.setVisibility(View.VISIBLE);
		viewHolder.iv_diary.setVisibility(View.INVISIBLE);
		viewHolder.rl_delete.setVisibility(View.INVISIBLE);
		}
		return view;
	}


	class DiaryViewHolder {
		RelativeLayout rl_add;
		ImageView iv_diary;
		RelativeLayout rl_delete;
	}
}
