/*
 * Binds each ViewClass entry to a grid cell that shows its name, its image loaded by Glide, and a
 * pill-shaped priority button. Tapping the button records the entry's idx through
 * ChangeZwhFollowIds and then calls the RelashListener, so the host can reload the list. Tapping
 * the cell starts YingtanZWHActivity for a result. The host must call setRelashListener before any
 * button can be pressed.
 */
package com.lorsario.handheld.longgang.yintan.zst;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.yintan.result.ViewClass;
import com.lorsario.handheld.longgang.yintan.util.ChangeZwhFollowIds;

import java.util.List;

public class MyFollowZwhAdapter extends BaseAdapter {

	/**
	 * Held as passed in, not copied; positions index it directly, so changes the caller makes show
	 * up on the next getView.
	 */
	private List<ViewClass> list;
	private Activity context;

	public MyFollowZwhAdapter(Activity context, List<ViewClass> names) {
		super();
		this.context = context;
		this.list = names;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.eveygird_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.service_icon);
			holder.name = (TextView) convertView.findViewById(R.id.service_name);
			holder.tvTop = (TextView) convertView.findViewById(R.id.service_follow);
			// The priority button is hidden in the layout by default for other grids, so it is
			// switched on once when the cell is created.
			holder.tvTop.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(list.get(position).getName());
		Glide.with(context).load(list.get(position).getImageUrl())
            .centerCrop().error(R.drawable.default_image).placeholder(R.drawable.default_image).into(holder.icon);

		// A new drawable is made on each bind, so a recycled cell never keeps the previous entry's
		// stroke colour; setStroke below still changes it after setBackgroundDrawable because it
		// is the same object.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(90);
		drawable.setColor(ContextCompat.getColor(context, R.color.white));
		holder.tvTop.setBackgroundDrawable(drawable);

		// An isTop of 1 shows a gray, disabled button; any other value shows an enabled button in
		// the theme colour parsed from the app parameters.
		if(list.get(position).getIsTop()==1){
			holder.tvTop.setText("已优先");
			drawable.setStroke(1,ContextCompat.getColor(context, R.color.deep_gray));
			holder.tvTop.setTextColor(ContextCompat.getColor(context, R.color.deep_gray));
			holder.tvTop.setEnabled(false);
		}else{
			holder.tvTop.setText("优先");
			drawable.setStroke(1,Color.parseColor(AppContents.getParameters().getThemeColor()));
			holder.tvTop.setTextColor(Color.parseColor(AppContents.getParameters().getThemeColor()));
			holder.tvTop.setEnabled(true);
		}

		holder.tvTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The idx goes in as a string, and a missing reflashdataListener would make this
				// throw.
				ChangeZwhFollowIds.AddZwhFollowIds(""+list.get(position).getIdx());
				reflashdataListener.Relash();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, YingtanZWHActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SERVICEID", list.get(position).getIdx());
				bundle.putString("EXTRA_ALBUM_INDEX",""+list.get(position).getTypeValue());
				intent.putExtras(bundle);
				// The result comes back to the hosting Activity's onActivityResult under this
				// request code.
				context.startActivityForResult(intent, 0x7b);				
			}
		});
		
		return convertView;
	}
	private class ViewHolder {
		TextView name;
		ImageView icon;
		TextView tvTop;
	}

	private RelashListener reflashdataListener;
	public void setRelashListener(RelashListener listener) {
		this.reflashdataListener = listener;
	}
	public interface RelashListener {
		public void Relash();
	}
}
