/*
 * Binds a list of HistoryBean records to list rows showing the subject in a theme color, the
 * content, the applicant name and phone, a status icon, a formatted creation time and a grid of
 * media thumbnails. Each row view carries a ViewHolder that owns its own ImageAdapter. When a row
 * is recycled, both are reused, and getView refills them with addData for the new record. Tapping
 * a grid cell opens AlbumActivity for pictures, an external viewer through playVideo for video, or
 * VoiceManager for audio, each started from the context given to the constructor.
 */
package com.lorsario.handheld.longgang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.comment.AlbumActivity;
import com.lorsario.handheld.longgang.newparam.HistoryBean;
import com.lorsario.handheld.longgang.util.CommonMethod;
import com.lorsario.handheld.longgang.util.DateUtils;
import com.lorsario.handheld.longgang.util.GlideRoundTransform;
import com.lorsario.handheld.longgang.util.VoiceManager;
import com.lorsario.handheld.longgang.view.DefineGirdView;
import com.totyu.lib.util.DensityUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RebellionHistoryAdapter extends BaseAdapter {
	private final String TAG = "SimpleAdapter";
	private List<HistoryBean> mItems;
	private Context mContext;
	private final LayoutInflater layoutInflater;
	/**
	 * Parsed with Color.parseColor on every bind, so it must be a form that method accepts, such
	 * as # followed by hex digits; anything else throws IllegalArgumentException from getView.
	 */
	private String themeColor;
	/**
	 * The list reference is held as given, so getCount and getItem read it directly and changes to
	 * it show after notifyDataSetChanged.
	 */
	public RebellionHistoryAdapter(List<HistoryBean> items, Context context, String themeColor) {
		this.mItems = items;
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.themeColor = themeColor;
	}
	@Override
	public int getCount() {

		return mItems.size();
	}
	@Override
	public HistoryBean getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not follow a record when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final ViewHolder vh;

		// Only a fresh row is inflated and wired up; a recycled convertView already holds its
		// ViewHolder in its tag, set below.
		if (convertView == null) {
			if ("8112".equals("8002")) {
				view = layoutInflater.inflate(R.layout.item_yiwuhistory_listview, null);
			}else {
				view = layoutInflater.inflate(R.layout.item_history_listview, null);
			}
			vh = new ViewHolder();
			//列表项里的控件
			vh.text_title = (TextView) view.findViewById(R.id.texttitle);
			vh.img_examine = (ImageView) view.findViewById(R.id.imgexamine);
			vh.text_context = (TextView) view.findViewById(R.id.textcontext);
			vh.text_name = (TextView) view.findViewById(R.id.textname);
			vh.text_phone = (TextView) view.findViewById(R.id.textphone);
			vh.text_time = (TextView) view.findViewById(R.id.texttime);

			vh.gridview = (DefineGirdView) view.findViewById(R.id.grid_view);
			// Each row gets its own ImageAdapter, kept in the holder, so the grid of a recycled
			// row is refilled in place rather than given a new adapter.
			vh.adapter = new ImageAdapter();
			vh.gridview.setAdapter(vh.adapter);

			ViewGroup.LayoutParams params = vh.gridview.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			// Despite the name, this holds the display width in pixels.
			int Height = mContext.getResources().getDisplayMetrics().widthPixels;
			// The grid is sized for a full row of cells. Each cell is a quarter of the width less
			// 60dp, the same size ImageAdapter gives its cells, plus 8dp of spacing, times the 8
			// or 5 cells getCount allows. With a width of 1080, 60dp as 180 px and 8dp as 24 px:
			// (1080 - 180) / 4 = 225, times 5 is 1125, plus 24 * 5 = 120, giving 1245. The
			// division truncates before the multiply.
			if ("8112".equals("8002")) {
				params.width = (Height - DensityUtil.dpToPx(mContext, 60.0f))/4 *8+DensityUtil.dpToPx(mContext,8.0f)*8;
			}else {
				params.width = (Height - DensityUtil.dpToPx(mContext, 60.0f))/4 *5+DensityUtil.dpToPx(mContext,8.0f)*5;
			}
			// The tag is how the else branch below gets the holder back on recycled rows.
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}

		// Every field is set on every bind, because a recycled row still shows the previous
		// record's values.
		vh.text_title.setText(getItem(position).getSubject());
		vh.text_title.setTextColor(Color.parseColor(themeColor));
		vh.text_context.setText(getItem(position).getContent());
		vh.text_name.setText(getItem(position).getApplyName());
		vh.text_phone.setText(getItem(position).getApplyTel());

		// Status 0 and 1 each have their own icon; any other value, negatives included, gets the
		// third icon of the chosen set.
		int status = getItem(position).getStatus();
		if ("8112".equals("8002")) {
			if (status == 0) {
				vh.img_examine.setImageResource(R.drawable.notconsult);
			}else if (status == 1) {
				vh.img_examine.setImageResource(R.drawable.throughissue);
			}else {
				vh.img_examine.setImageResource(R.drawable.hasconsult);
			}
		}else {
			if (status == 0) {
				vh.img_examine.setImageResource(R.drawable.notaudited);
			}else if (status == 1) {
				vh.img_examine.setImageResource(R.drawable.alreadypassed);
			}else {
				vh.img_examine.setImageResource(R.drawable.notthrough);
			}
		}
		
		// A non-empty result from getRebellionTime is shown, an empty one hides the time view, and
		// a ParseException shows the raw createDate string instead.
		String strtime = getItem(position).getCreateDate();
		try {
			if (!"".equals(DateUtils.getRebellionTime(strtime))&&DateUtils.getRebellionTime(strtime).length()>0) {
				vh.text_time.setVisibility(View.VISIBLE);
				vh.text_time.setText(DateUtils.getRebellionTime(strtime));
			}else {
				vh.text_time.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			vh.text_time.setVisibility(View.VISIBLE);
			vh.text_time.setText(strtime);
		}
		int filetype = 0;
		String videourl = "";
		int audiotime = 0;
		// A fresh list on each bind. Type 3 copies the whole picture list, and types 2 and 4 add
		// one thumbnail URL and set videourl to the media file. Any other type leaves the list
		// empty, so the grid is hidden.
		List<String> stringlist = new ArrayList<String>();
		filetype = getItem(position).getFileType();
		if (filetype == 3) {
			stringlist.addAll(getItem(position).getPictrueList());
		}else if (filetype == 2) {//视频
			stringlist.add(getItem(position).getQiniuVideoThumbnailUrl());
			videourl = getItem(position).getQiniuFile();
		}else if (filetype == 4) {//音频
			stringlist.add(getItem(position).getQiniuVideoThumbnailUrl());
			audiotime = getItem(position).getQiniuFileTime();
			videourl = getItem(position).getQiniuFile();
		}
		// stringlist is created just above, so the grid shows exactly when it has at least one
		// entry.
		boolean isPic = (stringlist != null) & (stringlist.size() > 0);
		if (isPic) {
			vh.gridview.setVisibility(View.VISIBLE);
			// addData replaces the adapter's earlier list and media fields, and
			// notifyDataSetChanged makes the grid rebuild its cells from them.
			vh.adapter.addData(stringlist,filetype,videourl,audiotime);
			vh.adapter.notifyDataSetChanged();
		}else {
			// The hidden grid keeps its old adapter data until this row binds a record that has
			// media.
			vh.gridview.setVisibility(View.GONE);
		}
		return view;
	}
	//播放视频
	protected void playVideo(String url){

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri videoUri = Uri.parse(url);
		intent.setDataAndType(videoUri, "video/*");
		mContext.startActivity(intent);
	}
	/**
	 * Cached child views of one grid cell, stored in that cell's tag.
	 */
	class ImgHolder {
		ImageView imgplay;
		ImageView iv_pic;
		TextView tv_audiotime;
	}
	/**
	 * Feeds the media grid inside one row. Its cells reflect whatever the last addData set, so
	 * addData must precede notifyDataSetChanged for each bound record.
	 */
	private class ImageAdapter extends BaseAdapter {

		private ArrayList<String> mPhotoList = new ArrayList<String>();
		private String video;
		private int mFileType;
		private int filetime;
		public void addData(List<String> list,int filetype,String videourl,int audiofiletime) {
			// Clearing first makes this a replacement rather than an append, since one adapter
			// serves successive records on a recycled row.
			mPhotoList.clear();
			mPhotoList.addAll(list);
			this.mFileType = filetype;
			this.video = videourl;
			this.filetime = audiofiletime;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getCount() {
			// Caps the grid at 8 or 5 cells. With 7 pictures under the 5 cap, 5 cells appear, yet
			// the album intent still receives all 7.
			int count = 0;
			if ("8112".equals("8002")) {
				count = mPhotoList.size()>8?8:mPhotoList.size();
			}else {
				count = mPhotoList.size()>5?5:mPhotoList.size();
			}
			return count;
		}
		@Override
		public Object getItem(int position) {
			return mPhotoList.get(position);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ImgHolder pv;
			// New cells are made square, a quarter of the screen width less 60dp on each side,
			// which matches the width computed for the row's grid.
			if (convertView == null) {
				pv = new ImgHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_history_gridview, null);
				pv.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				pv.imgplay = (ImageView) view.findViewById(R.id.imgplay);
				pv.tv_audiotime = (TextView) view.findViewById(R.id.tv_audiotime);
				DisplayMetrics dm = new DisplayMetrics();
				int Width = mContext.getResources().getDisplayMetrics().widthPixels;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams((Width - DensityUtil.dpToPx(mContext, 60.0f))/4,(Width - DensityUtil.dpToPx(mContext, 60.0f))/4);
				view.setLayoutParams(params);
				view.setTag(pv);
			} else {
				view = convertView;
				pv = (ImgHolder) view.getTag();
			}
			//照片
			if (mFileType == 3) {
				pv.tv_audiotime.setVisibility(View.GONE);
				pv.imgplay.setVisibility(View.INVISIBLE);
				// position is captured at bind time, so the album opens at the tapped picture. The
				// list extra is read on tap, so it is whatever mPhotoList holds at that moment.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlbumActivity.class);
						// put data source
						intent.putExtra("EXTRA_ALBUM_INDEX", position);
						intent.putExtra("SHOW_ALBUM_BOTTOM", 1); // 不显示发布功能
						intent.putStringArrayListExtra("EXTRA_ALBUM_DATA", mPhotoList);
						// start activity.
						mContext.startActivity(intent);
					}
				});
			}else if (mFileType == 2) {//视频
				pv.tv_audiotime.setVisibility(View.GONE);
				pv.imgplay.setVisibility(View.VISIBLE);
				pv.imgplay.setImageResource(R.drawable.videoplay);
				// The play button gets a click listener only when a media URL is present; a recycled
				// cell drops the listeners of its earlier item.
				view.setOnClickListener(null);
				pv.imgplay.setOnClickListener(null);
				if (video !=null && video.length() > 0) {
					pv.imgplay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							playVideo(video);
						}
					});
				}
			}else if (mFileType ==4) {//音频
				// Audio cells show the play icon plus a duration label, made by
				// CommonMethod.AudioTimeToShow from the duration stored by addData.
				pv.imgplay.setVisibility(View.VISIBLE);
				pv.imgplay.setImageResource(R.drawable.audioplay);
				pv.tv_audiotime.setVisibility(View.VISIBLE);
				String audiotime = CommonMethod.AudioTimeToShow(filetime);
				pv.tv_audiotime.setText(audiotime);

				view.setOnClickListener(null);
				pv.imgplay.setOnClickListener(null);
				if (video !=null && video.length() > 0) {
					pv.imgplay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Audio plays in-app through VoiceManager.getInstance for this context
							// instead of through an Intent.
							VoiceManager.getInstance(mContext).startPlay(video);
						}
					});
				}
			}
			// Every cell loads its URL from the list, either a picture or the media thumbnail,
			// with corners rounded by a radius that radiusToPx converts from 12. On a recycled
			// ImageView, Glide's into replaces any earlier pending load.
			Glide.with(mContext).load(mPhotoList.get(position)).transform(new GlideRoundTransform(mContext,DensityUtil.radiusToPx(mContext, 12.0f))).into(pv.iv_pic);
			return view;
		}
	}
	/**
	 * Cached row views plus the row's grid adapter, kept in the row view's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		public TextView text_title;
		public TextView text_time;
		public ImageView img_examine;
		public TextView text_context;
		public TextView text_name;
		public TextView text_phone;
		public DefineGirdView gridview;
		public ImageAdapter adapter;
	}

}
