/*
 * List adapter for the volunteer filter drop-down: one TextView per entry, whose label comes from
 * a different bean class depending on type, and whose colour marks the selected position.
 */
package com.lorsario.handheld.longgang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.yanbian.VolunteerStatu;
import com.lorsario.handheld.longgang.yanbian.VolunteerType;
import com.lorsario.handheld.longgang.yanbian.bean.VolunteerTypeBean;

import java.util.List;

/**
 * Drop-down list of the volunteer filters. type says what the list holds: 0 activity types,
 * 1 statuses, 2 help types. The selected row is drawn in the theme colour.
 */
public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<?> list;
	private String theme;
	private int type;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectItem is called; callers must
	 * call notifyDataSetChanged to redraw.
	 */
	private int selectItem = 0;

	public CategoryAdapter(Context context, List<?> list, String theme, int type) {
		this.context = context;
		this.list = list;
		this.theme = theme;
		this.type = type;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView still assume a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered, so every other step must reset the
			// text and colour on reused rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.category_name);
		Object item = list.get(position);
		// The list elements must match type or the cast throws ClassCastException; for example
		// type 1 needs VolunteerStatu.VolunteerStatuBean items, and any value other than 0 or 1 is
		// read as VolunteerType.
		if (type == 0) {
			text.setText(((VolunteerTypeBean.DataBean) item).getText());
		} else if (type == 1) {
			text.setText(((VolunteerStatu.VolunteerStatuBean) item).getText());
		} else {
			text.setText(((VolunteerType) item).getName());
		}
		// theme must be a string Color.parseColor accepts, such as "#e76414"; other rows use the
		// fixed opaque grey 0xFF333333.
		text.setTextColor(selectItem == position ? Color.parseColor(theme) : 0xFF333333);
		return convertView;
	}
}
