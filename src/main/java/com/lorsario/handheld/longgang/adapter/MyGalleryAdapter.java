/*
 * Builds a headline carousel: initView inflates news_headline, binds a MyGallery to
 * TopArticleAdapter and a dot GridView to DotGridAdapter, and both adapters and the click listener
 * read the shared article list. With more than one article the gallery reports 5000 positions, and
 * each of these readers maps a position back to an article modulo the list size, so the carousel
 * can scroll either way from the middle. The gallery's auto-scroll timer runs through startTimer
 * and stopTimer, with isTimer preventing a double start or stop; both do nothing before initView.
 */
package com.lorsario.handheld.longgang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKListener;
import com.hdhz.hezisdk.listener.HzSDkBannerListener;
import com.hdhz.hezisdk.views.HzSDKBannerView;
import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.common.Constants;
import com.lorsario.handheld.longgang.data.Article;
import com.lorsario.handheld.longgang.util.BindPhoneDialog;
import com.lorsario.handheld.longgang.util.NetUtils;
import com.lorsario.handheld.longgang.view.MyGallery;
import com.lorsario.handheld.longgang.view.ShowShareDialog;
import com.totyu.lib.util.DensityUtil;
import com.totyu.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private MyGallery mGallery;
	private GridView mDotGrid;
	private TopArticleAdapter mTopArticleAdapter;
	private DotGridAdapter mDotGridAdapter;
	private List<Article> mTopArticleList = new ArrayList<Article>();
	private String column_name;
	private Long column_getId;
	/**
	 * Tracks whether the gallery's timer has been started, so start and stop requests reach the
	 * gallery once each.
	 */
	private Boolean isTimer = false;
	private int viewPagerItemSize = 0;
	private Handler mHandler;
	private static final int SET_VIEWPAGER_ITEM = 9527;
	private boolean isLoop = true;// 是否在轮播
	private final int INTERVAL = 3*1000;// 轮播间隔时间
	//是否游客模式
	private int IsTemp;
	/**
	 * Opened on the PrefsFile preferences in the constructor; buildBannerHezi reads the IsTemp key
	 * from it.
	 */
	private SharedPreferences settings;
	/**
	 * Set through setLoginCommentListener; when null, a banner click is treated as not logged in.
	 */
	private HasLoginListener loginListener ;
	public MyGalleryAdapter(List<Article> articleList,
			Activity context,LayoutInflater inflater,String column_name,Long column_getId) {
		this.mTopArticleList = articleList;
		this.context = context;
		this.inflater = inflater;
		this.column_name = column_name;
		this.column_getId = column_getId;
		settings = context.getSharedPreferences("PrefsFile",0);
	}  
	/**
	 * Returns null without a context or with no articles, so callers must check the result. The
	 * layout is inflated without a parent, so the caller attaches the returned view.
	 */
	public View initView(long times) {
		if (context == null) {
			return null;
		}
		if (mTopArticleList == null || mTopArticleList.size() == 0) {
			return null;
		}
		View view = inflater.inflate(R.layout.news_headline, null);

		mGallery = (MyGallery) view.findViewById(R.id.headline_gallery);
		mDotGrid = (GridView) view.findViewById(R.id.dot_grid);
		
		mTopArticleAdapter = new TopArticleAdapter();
		mDotGridAdapter = new DotGridAdapter();
		viewPagerItemSize = mTopArticleList.size();
		mGallery.setAdapter(mTopArticleAdapter);
		// Each selection change refreshes the dots so DotGridAdapter recomputes the red dot from
		// the gallery's new position.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mDotGridAdapter.notifyDataSetChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Gallery positions run up to 5000, so they are folded onto the list: with
						// 3 articles, position 2501 opens article 2501 % 3 = 2.
						if (position >= mTopArticleList.size()) {
							position = position % mTopArticleList.size();
						}
						Article article = mTopArticleList.get(position);
						if (article != null) {
							new SkipNewsDetail(article,context,column_name,column_getId).skipNewsDetailActivity();
						}
					}
				});
		mDotGrid.setNumColumns(mDotGridAdapter.getCount());
		mDotGrid.setAdapter(mDotGridAdapter);
		mTopArticleAdapter.notifyDataSetChanged();
		if (mTopArticleList.size() > 1) {
			// Starts near the middle of the 5000 positions at a multiple of the list size, so the
			// first article shows and both swipe directions work: with 3 articles, 2500 - 2500 % 3
			// = 2499, and 2499 % 3 = 0.
			mGallery.setSelection(5000 / 2 - 5000 / 2 % mTopArticleList.size());
			if (!isTimer) {
				mGallery.startTimer();
				isTimer = true;
			}
		} else {
			mDotGrid.setVisibility(View.GONE);
			mGallery.setSelection(0);
			if (isTimer) {
				mGallery.stopTimer();
				isTimer = false;
			}
		}
		updateDotGrid(times);
		return view;
	}

	private void updateDotGrid(long times) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDotGrid
				.getLayoutParams();
		mDotGrid.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
				View.MeasureSpec.makeMeasureSpec(0, 0));
		mDotGrid.getMeasuredWidth();
		// Nine dp per dot: 4 articles give 36 dp, which at density 2.0 becomes 72 px.
		params.width = dp2px(context, mDotGridAdapter.getCount() * 9);
		mDotGrid.setLayoutParams(params);
		mDotGrid.invalidate();
		mDotGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing before initView has created the gallery or when the timer is already stopped.
	 */
	public void stopTimer() {
		if (mGallery != null) {
			if (isTimer) {
				mGallery.stopTimer();
				isTimer = false;
			}
		}
	}

	public void startTimer() {
		if (mGallery != null) {
			if (!isTimer) {
				mGallery.startTimer();
				isTimer = true;
			}
		}
	}

	private class DotGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mTopArticleList != null && mTopArticleList.size() > 0) {
				return mTopArticleList.size();
			} else {
				return 0;
			}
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
			View view = convertView;
			if (view == null) {
				// New dots are square ImageViews of DensityUtil.dpToPx(context, 4) per side, with
				// 15 px of left padding as spacing.
				view = new ImageView(context);
				view.setPadding(15, 0, 0, 0);
				int widthHeight = DensityUtil.dpToPx(context, 4);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						widthHeight, widthHeight);
				view.setLayoutParams(params);
			}
			// The dot whose index equals the selected position modulo the list size is red, the
			// rest white: with 3 articles and selection 2500, dot 1 is red. This reads mGallery,
			// which initView sets before attaching this adapter.
			if (mGallery.getSelectedItemPosition() % mTopArticleList.size() == position) {
				view.setBackgroundResource(R.drawable.point_red);
			} else {
				view.setBackgroundResource(R.drawable.point_white);
			}
			return view;
		}
	}

	public class TopArticleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// More than one article reports 5000 positions (Integer.MAX_VALUE is always larger, so
			// the expression yields 5000), one article reports 1, and a null or empty list reports
			// 0.
			if (mTopArticleList != null && mTopArticleList.size() > 1) {
				return Integer.MAX_VALUE > 5000 ? 5000 : Integer.MAX_VALUE;
			} else if (mTopArticleList != null && mTopArticleList.size() == 1) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Folds positions at or beyond the list size back onto it and returns the folded index
			// itself rather than an Article: with 3 articles, 7 gives 1.
			if (position > 0 && position >= mTopArticleList.size()
					&& mTopArticleList.size() > 0) {
				position = position % mTopArticleList.size();
			}
			return position;
		}

		@Override
		public long getItemId(int position) {
			if (position > 0 && position >= mTopArticleList.size()
					&& mTopArticleList.size() > 0) {
				position = position % mTopArticleList.size();
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_headline_item,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.headline_image);
				holder.text = (TextView) convertView
						.findViewById(R.id.headline_text);
				holder.bgView = (ImageView) convertView.findViewById(R.id.bg_lunbo);
				holder.bannerView = (HzSDKBannerView) convertView.findViewById(R.id.banner);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LogUtil.log("index===",String.valueOf(position));
			
			if (mTopArticleList != null && mTopArticleList.size() > 0) {
				// getItem returns the folded index as an Integer, which is turned back into an int
				// to pick the article.
				Article article = mTopArticleList.get(Integer.parseInt(getItem(position).toString()));
				//接入河子  
				if(column_getId == 0 && "8618".equals("8112") &&   position % mTopArticleList.size() == 1 && NetUtils.isConnected(context) && "com.aheading.news.zspyrb".equals(context.getPackageName())){
					holder.bannerView.setVisibility(View.VISIBLE);
				buildBannerHezi(holder.bannerView,holder.image,holder.text,article.getTitle());
				}else{
					holder.bannerView.setVisibility(View.GONE);
				holder.text.setText(article.getTitle());
				// A lone article gets 12 dp sides and 5 dp bottom in circle mode, or 5 dp left and
				// bottom otherwise; several articles get 15 dp left and 80 dp right.
				if(mTopArticleList.size() == 1){
					if(Constants.isCircle){
						holder.text.setPadding(dp2px(context, 12), 0, dp2px(context, 12),dp2px(context, 5));
					}else{
						holder.text.setPadding(dp2px(context, 5), 0, 0,dp2px(context,5));
					}
				}else{
					holder.text.setPadding(dp2px(context, 15), 0, dp2px(context, 80), 0);
				}
				
				holder.text.setTextSize(16.0f);
				}
				if (article.getTypeValue() == 18) {
					holder.text.setVisibility(View.GONE);
				} else {
					holder.text.setVisibility(View.VISIBLE);
					if(mTopArticleList.size() == 1 && Constants.isCircle){
						holder.text.setPadding(dp2px(context, 12), 0, dp2px(context, 12),dp2px(context, 5));
					}else if(mTopArticleList.size() == 1){
						holder.text.setPadding(dp2px(context, 5), 0, 0,dp2px(context,5));
					}else{
						holder.text.setPadding(dp2px(context, 15), 0, dp2px(context, 80), 0);
					}
					holder.text.setTextSize(16.0f);
				}
				if (article != null) {
					holder.image
							.setImageResource(R.drawable.default_image);
					String thumbnail = article.getImgSrc();
					// Image paths that do not start with http are treated as relative and prefixed
					// with a fixed host.
					if (!thumbnail.startsWith("http")) {
						thumbnail = "https://cmsv3.example" + thumbnail;
					}
					LogUtil.log("imgpath", "url:" + thumbnail);

					OptionTransform optionTransform;
					// Circle mode pads both the image and the bottom overlay by 5 dp and builds
					// the transform with 12; otherwise it gets 0.
					if(Constants.isCircle){
						holder.image.setPadding(dp2px(context, 5), dp2px(context, 5),dp2px(context, 5), 0);
						holder.bgView.setPadding(dp2px(context, 5), dp2px(context, 5),dp2px(context, 5), 0);
						optionTransform	= new OptionTransform(context, 12);
					}else{
						optionTransform	= new OptionTransform(context, 0);
					}
					optionTransform.setExceptCorner(false,false,false,false);
					// Both loads use the application context, so Glide ties them to the
					// application lifecycle rather than the activity; default_image shows while
					// loading and on failure.
					Glide.with(context.getApplicationContext()).load(thumbnail).centerCrop().error(R.drawable.default_image)
							.placeholder(R.drawable.default_image)
							.transform(optionTransform)
							.into(holder.image);
					Glide.with(context.getApplicationContext()).load(R.drawable.bg_lunbo_bottom)
							.centerCrop()
							.transform(optionTransform)
							.into(holder.bgView);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView text;
			public HzSDKBannerView bannerView;
			public ImageView bgView;
		}
	}

	private HzSDKBean sdkBean ;
	private void buildBannerHezi(HzSDKBannerView bannerView,ImageView image,TextView textView,String title) {
		bannerView.setDefaultLoadingBg(R.drawable.default_image);
		if(sdkBean == null){
			sdkBean = new HzSDKBean();
		}
		// Refreshed on each build and kept in the field, so the click handler below acts on the
		// value read at build time.
		IsTemp = settings.getInt("IsTemp", 0);
		// Users with a session id, IsTemp 0 and a stored phone number send that number as name and
		// mobile; everyone else sends a fixed number.
		if(AppContents.getUserInfo().getSessionId() != null && AppContents.getUserInfo().getSessionId().length() > 0 && IsTemp == 0){
			String tel = AppContents.getUserInfo().getTel();
			if(tel != null && tel.length() > 0){
				sdkBean.setUserName(AppContents.getUserInfo().getTel());
				sdkBean.setMobile(AppContents.getUserInfo().getTel());
			}else{
				sdkBean.setUserName("13000000000");
				sdkBean.setMobile("13000000000");
			}
		}else{
			sdkBean.setUserName("13000000000");
			sdkBean.setMobile("13000000000");
		}
		sdkBean.setProvince(AppContents.getDeviceInfo().getProvince());
		sdkBean.setCity(AppContents.getDeviceInfo().getCity());
		if(AppContents.getUserInfo().getSex()){
			sdkBean.setSex("男");
		}else{
			sdkBean.setSex("女");
		}
		sdkBean.setPositionKey("YOUR_POSITION_KEY");
		sdkBean.setHzSDKListener(new HzSDKListener() {
			@Override
			public void onWebViewShareClick(Context context, final String shareUrl, String title, final String imgUrl, String desc, String shareType) {
				// The SDK's Context is cast to Activity for the share dialog, so it must be an
				// Activity or the cast throws.
				ShowShareDialog show = new ShowShareDialog((Activity)context, imgUrl,title,shareUrl, desc,0,"0");
				show.showDialog();
			}

			@Override
			public boolean onWebViewOpen(Context context, String url) {
				return false;
			}

			@Override
			public void onWebViewFinish() {

			}
		});
		bannerView.disPlayWithBean(sdkBean);
		bannerView.setBannerListener(new HzSDkBannerListener() {
			@Override
			public boolean onBannerClick(View view, int position, String s) {
				// Returns true only when the listener reports a login and IsTemp is 0; a logged-in
				// user with non-zero IsTemp sees BindPhoneDialog instead, and a missing listener
				// counts as logged out.
				boolean isLogin = false;
				if (loginListener != null) {
					isLogin = loginListener.HasLogin();
				}
				if (!isLogin) {//前往登录
					return false;
				} else {//去交互页面
					if(IsTemp == 0){
						return true;
					}else{
						new BindPhoneDialog(context).showDialog();
						return false;
					}
				}
			}

			@Override
			public void bannerDataIsEmpty(View view, boolean b) {
				// When the SDK reports no banner data, the banner is hidden and the plain image
				// and article title are shown instead.
				if (b) {
					view.setVisibility(View.GONE);
					bannerView.setDefaultLoadingBg(R.drawable.default_image);
					image.setVisibility(View.VISIBLE);
					textView.setText(title);
				}
			}
		});
	}
	public void setLoginCommentListener(HasLoginListener listener) {
		this.loginListener = listener;
	}
	public interface HasLoginListener {
		public boolean HasLogin();
	}
	private class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	/**
	 * Converts dp to whole pixels with the application's display density, adding 0.5 to round to
	 * nearest: 9 dp at density 1.5 is 13.5 + 0.5 = 14 px.
	 */
	private int dp2px(Context context, float dpValue) {
		final float scale = AheadNews2Application.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
