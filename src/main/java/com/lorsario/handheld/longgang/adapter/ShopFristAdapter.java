/*
 * Binds text labels to rows that show an optional icon, and colours one selected row with the
 * theme colour. The icon list imgs is offset by one from list. Row 0 always gets a fixed category
 * drawable. Row p from 1 up loads imgs.get(p - 1), so row 3 shows imgs.get(2), and imgs needs at
 * least p entries.
 */
package com.lorsario.handheld.longgang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;

import java.util.List;

public class ShopFristAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private List<String> imgs;
	private String theme;

	public ShopFristAdapter(Context context, List<String> list, List<String> imgs, String theme) {
		this.context = context;
		this.list = list;
		this.imgs = imgs;
		this.theme = theme;
	}

    /**
     * Row drawn in the theme colour, 0 by default. This method only stores it, so colours change
     * once the list rebuilds its rows, for example after notifyDataSetChanged.
     */
    private int selectItem = 0;
    //刷新方法
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

	@Override
	public int getCount() {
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
		// A new row is inflated on every call and convertView is not reused, so the holder is only
		// a local grouping.
		View v = LayoutInflater.from(context).inflate(R.layout.left_listview_item, null);
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) v.findViewById(R.id.every_image);
		holder.text = (TextView) v.findViewById(R.id.every_name);
		v.setBackgroundResource(R.drawable.list_back);
		holder.text.setText(list.get(position));
		//没有图片时隐藏图标，文字靠右显示
		if(imgs.size()==0) {
			holder.image.setVisibility(View.GONE);
			holder.text.setGravity(Gravity.RIGHT);
		}else {
			holder.text.setGravity(Gravity.LEFT);
			if(position == 0) {
				holder.image.setBackgroundResource(R.drawable.imag_fenlei);
			}else if(imgs.get(position-1) != null && imgs.get(position-1).contains("http")){
				Glide.with(context).load(imgs.get(position - 1)).placeholder(R.drawable.default_image).error(R.drawable.default_image).centerCrop().into(holder.image);
			} else{
				Glide.with(context).load("https://cms.example" + imgs.get(position - 1)).centerCrop().placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.image);
			}
		}
		if(selectItem == position) {
			// theme goes through Color.parseColor, so it must be a colour string such as
			// "#RRGGBB"; other rows get opaque dark grey.
			holder.text.setTextColor(Color.parseColor(theme));
		}else {
			holder.text.setTextColor(0xFF333333);
		}

		return v;
	}

	class ViewHolder {
		public ImageView image;
		public TextView text;
	}
}
