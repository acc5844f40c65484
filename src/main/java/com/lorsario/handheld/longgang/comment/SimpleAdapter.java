/*
 * Binds each top comment to a row with avatar, name, date and text, then rebuilds a container of
 * numbered reply lines under it. Every row and reply line gets a click handler carrying its own
 * comment, and the handler looks up the listener only when clicked. The same listener therefore
 * receives a top comment or a reply.
 */
package com.lorsario.handheld.longgang.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.newparam.BigComment;
import com.lorsario.handheld.longgang.newparam.LayerComment;
import com.lorsario.handheld.longgang.view.CircleTransform;

import java.util.List;

/**
 * Comment list: each row is a top comment with its replies stacked above its text. Tapping the
 * comment or one of the replies hands that comment to the MainCommentListener, to answer it.
 */
public class SimpleAdapter extends BaseAdapter {

	/**
	 * Receives the tapped comment; BigComment is passed here too, so it must be a LayerComment.
	 */
	public interface MainCommentListener {
		void MainComment(LayerComment comment);
	}

	private List<BigComment> items;
	private Context context;
	private MainCommentListener listener;

	public SimpleAdapter(List<BigComment> items, Context context) {
		this.items = items;
		this.context = context;
	}

	public void setMainCommentListener(MainCommentListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// items must be non-null; an empty list shows no rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
		}
		BigComment comment = items.get(position);
		// The avatar is cropped to a circle, and R.drawable.pic is shown both while loading and
		// when loading fails.
		Glide.with(context).load(comment.getUserImage()).placeholder(R.drawable.pic).error(R.drawable.pic)
				.transform(new CircleTransform(context)).into((ImageView) convertView.findViewById(R.id.comment_image));
		((TextView) convertView.findViewById(R.id.comment_name)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.comment_date)).setText(comment.getCreateDate());
		((TextView) convertView.findViewById(R.id.comment_detail)).setText(comment.getDetail());
		// Replaces any listener left on a recycled row, so taps always refer to the comment now
		// shown.
		convertView.setOnClickListener(new Click(comment));

		LinearLayout layers = (LinearLayout) convertView.findViewById(R.id.comment_layers);
		// Recycled rows still hold the previous comment's reply views; without this, replies would
		// pile up across rows.
		layers.removeAllViews();
		List<LayerComment> replies = comment.getLayers();
		// Null and empty reply lists are treated alike, hiding the container so it takes no space.
		if (replies == null || replies.isEmpty()) {
			layers.setVisibility(View.GONE);
		} else {
			layers.setVisibility(View.VISIBLE);
			// 6 dp converted to pixels; at density 3.0 this gives 18 px on every side.
			int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
			for (int i = 0; i < replies.size(); i++) {
				LayerComment reply = replies.get(i);
				TextView text = new TextView(context);
				text.setPadding(pad, pad, pad, pad);
				text.setTextColor(0xFF666666);
				// Floors count from 1, so the second reply reads as 2楼 followed by the user name,
				// the full-width colon and the text.
				text.setText((i + 1) + "楼 " + reply.getUserName() + "：" + reply.getDetail());
				text.setOnClickListener(new Click(reply));
				layers.addView(text);
			}
		}
		return convertView;
	}

	/**
	 * Holds one comment per view; the listener field is read only at click time, so setting it
	 * after the rows are built still takes effect.
	 */
	private class Click implements View.OnClickListener {
		private LayerComment comment;

		Click(LayerComment comment) {
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored while no listener is set.
			if (listener != null) {
				listener.MainComment(comment);
			}
		}
	}
}
