/*
 * Shows search results in two tabs: a grid of items from the QueryProductsSeach endpoint and a
 * list of merchants from QueryMerchantsNew. Intent extras supply the search key, the category and
 * the category lists. initViews builds the two dropdown lists, and switchData picks the starting
 * tab and requests page 1. Both AsyncTasks build their requests from shared fields (edittext,
 * ClassifyID, adaptposition) and append results to dpushop or productlist, which the two adapters
 * render. mCurrentResId decides which tab a pull-down refresh, a load-more or a popup choice
 * reloads.
 */
package com.lorsario.handheld.longgang.yanbian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.app.SeachItemActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.result.ProductResult;
import com.lorsario.handheld.longgang.result.ShangpListResult;
import com.lorsario.handheld.longgang.tcact.DianPuUrlActivity;
import com.lorsario.handheld.longgang.tcparam.GetDpListParam;
import com.lorsario.handheld.longgang.util.NetUtils;
import com.lorsario.handheld.longgang.util.PopupWindowUtils;
import com.lorsario.handheld.longgang.view.MyToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.totyu.lib.communication.http.HttpRequest;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllTravelSuareAct extends BaseActivity {

	private GridView gird;
	/**
	 * Labels for the category popup; index 0 is always the "all" label, followed by the names
	 * extra.
	 */
	private List<String> firstList = new ArrayList<>();
	private List<String> secondList = new ArrayList<>();
	private TextView shangpin;
	private TextView product;
	private ArrayList<String> names = new ArrayList<>();
	/**
	 * Category ids from the intent, aligned with names; also passed on unchanged to the search
	 * screen.
	 */
	private ArrayList<Integer> Idxs = new ArrayList<>();
	private ArrayList<String> imgs = new ArrayList<>();
	/**
	 * Idxs with -1 prepended so its indices line up with firstList. For example, names [A,B] and
	 * Idxs [7,9] give firstList [all,A,B] and FineIdxs [-1,7,9], so picking row 2 sets ClassifyID
	 * to 9.
	 */
	private ArrayList<Integer> FineIdxs = new ArrayList<>();
	/**
	 * Backing list of XianCityAdapter; CommodityTask clears it on page 1 and appends each page.
	 */
	private List<ShangpListResult.Data.JSONData> dpushop = new ArrayList<>();
	private ArrayList<String> Urls = new ArrayList<>();
	private ArrayList<String> FineUrls = new ArrayList<>();
	private ArrayList<String> secondUrls = new ArrayList<>();
	private String edittext;// 上个页面输入框的内容
	private String seachname;// 搜索框显示的内容
	/**
	 * Selected sort row in the second popup; 0 sends type "Distance", 1 sends "Top", and any other
	 * value sends no type.
	 */
	private int adaptposition = 0;
	/**
	 * Selected row in the category popup, starting from the "position" extra; indexes firstList
	 * and FineIdxs.
	 */
	private int leftposition = 0;
	private View darkView, all;
	private TextView ftext, nearby_text;
	private RelativeLayout first_layout;
	private RelativeLayout nearclick;
	private CommodityTask getfeedbacktask;
	private ProductTask getfeedback;
	private XianCityAdapter xiancAdapter;
	private TextView centerTv;
	private MyProductAdapter pro_adapter;
	private ListView listview;
	private ImageView first_img, second_img;
	/**
	 * Backing list of MyProductAdapter, filled page by page by ProductTask.
	 */
	private List<ProductResult.Data.ProductData> productlist = new ArrayList<>();
	private boolean selectOne = false;
	private boolean selectTow = false;
	/**
	 * Category sent with every request; -1 when the intent has no "Idx" extra, which matches the
	 * "all" entry of FineIdxs.
	 */
	private int ClassifyID;
	private RelativeLayout noContent;
	private String name;
	private LinearLayout layoutAll;
	/**
	 * Id of the visible tab view, or -1 before the first switchData; since resource ids are
	 * positive, the first switchData call always runs.
	 */
	private int mCurrentResId = -1;
	/**
	 * ProductTask sets this to false when the device location yields no coordinates; while false,
	 * merchant rows hide their distance.
	 */
	private boolean isOpenLocation = true;
	/**
	 * Page counter for ProductTask requests.
	 */
	private int mCurrentPage;
	/**
	 * Page counter for CommodityTask requests, kept apart from mCurrentPage so each tab pages on
	 * its own.
	 */
	private int mCurrentPageIndex;
	private long mTotalPage;

	private SmartRefreshLayout smartRefreshLayout;
	private int idx;
	private SharedPreferences settings;
	private String themeColor;
	private FrameLayout titleBg;
	private Boolean IsOnlyShowShop = false;
	private String title = "";
	public static final String TAG = "AllTravelSuareAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alltravel_square_list);

		settings = getSharedPreferences("PrefsFile", 0);
		// The theme colour tints the title bar, the selected tab and prices; the default applies
		// when no colour was saved.
		themeColor = settings.getString("ThemeColor", "#e76414");
		ImmersionBar.with(this).titleBar(R.id.top_view).statusBarColor(themeColor).init();

		// The order matters: initViews needs the extras read by init, initListView needs gird from
		// initViews, and refresh assigns smartRefreshLayout. The first task started inside
		// initViews reports back on the main thread only after onCreate returns, so xiancAdapter
		// and smartRefreshLayout are set by then.
		init();
		initViews();
		initListView();
		refresh();
	}

	private void init() {
		titleBg = findViewById(R.id.title_bg);
		titleBg.setBackgroundColor(Color.parseColor(themeColor));
		edittext = getIntent().getStringExtra("edittext");
		seachname = getIntent().getStringExtra("Seachname");
		ClassifyID = getIntent().getIntExtra("Idx", -1);
		name = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("Title");
		leftposition = getIntent().getIntExtra("position", 0);
		// These list extras must be present, because initViews passes names, Urls and Idxs to
		// addAll, which throws NullPointerException on null.
		names = getIntent().getStringArrayListExtra("names");
		Idxs = getIntent().getIntegerArrayListExtra("Idxs");
		Urls = getIntent().getStringArrayListExtra("Urls");
		imgs = getIntent().getStringArrayListExtra("imgs");
		IsOnlyShowShop = getIntent().getBooleanExtra("IsOnlyShowShop", false);
		noContent = (RelativeLayout) findViewById(R.id.no_content);
		centerTv = (TextView) findViewById(R.id.title_center_tv);
		layoutAll = (LinearLayout) findViewById(R.id.layout_All);
		all = findViewById(R.id.all);
	}

	private void initViews() {

		secondUrls = new ArrayList<>();
		firstList.clear();
		FineUrls.clear();
		secondUrls.clear();
		firstList.add(getResources().getString(R.string.sortall));
		firstList.addAll(names);
		// Empty placeholder so FineUrls stays index-aligned with firstList, whose first entry is
		// the "all" label.
		FineUrls.add("");
		FineUrls.addAll(Urls);
		FineIdxs.add(-1);
		FineIdxs.addAll(Idxs);
		gird = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.prouctlist_view);

		pro_adapter = new MyProductAdapter();
		listview.setAdapter(pro_adapter);

		// 点击跳转详情页面
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// getItemAtPosition returns MyProductAdapter.getItem, that is, the productlist
				// entry for the tapped row.
				ProductResult.Data.ProductData productTemp = (ProductResult.Data.ProductData) parent.getItemAtPosition(position);


				if (productTemp != null) {

					String imagePath = productTemp.getImage();
					String caption = productTemp.getName();
					String Url = productTemp.getUrl();

					String strID = String.valueOf(productTemp.getIdx());

					Intent intent = new Intent(AllTravelSuareAct.this, DianPuUrlActivity.class);
					// Only merchant rows send "To" = 2; the grid's click handler omits this extra.
					intent.putExtra("To", 2);
					intent.putExtra("Image", imagePath);
					intent.putExtra("Title", caption);
					intent.putExtra("GoodsID", strID);
					intent.putExtra("INTENT_LINK_URL", Url);

					startActivity(intent);

				}
			}
		});

		shangpin = (TextView) findViewById(R.id.tao_shangquan);
		shangpin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchData(R.id.tao_shangquan, true);
			}
		});
		product = (TextView) findViewById(R.id.tao_product);
		product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchData(R.id.tao_product, true);
			}
		});

		// In shop-only mode both tab buttons are hidden, the optional title is shown and the
		// merchant list is loaded. Otherwise the grid tab opens first and the second button is
		// relabelled.
		if (IsOnlyShowShop) {
			shangpin.setVisibility(View.GONE);
			product.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(title)) {
				centerTv.setVisibility(View.VISIBLE);
				centerTv.setText(title);
			}
			// Passing true makes switchData clear the list and request page 1.
			switchData(R.id.tao_product, true);
		} else {
			switchData(R.id.tao_shangquan, true);
			product.setText("特产");
		}

		TextView view = (TextView) findViewById(R.id.putin_cont);
		if (!TextUtils.isEmpty(seachname))
			view.setText(seachname);

		((ImageView) findViewById(R.id.reback)).setOnClickListener(clickListener);
		((RelativeLayout) findViewById(R.id.search_squerp)).setOnClickListener(clickListener);

		darkView = findViewById(R.id.main_darkview);
		ftext = (TextView) findViewById(R.id.view_text);
		// Shows the chosen category name, or the "all" label when the name extra is null or empty.
		if (name != null && name.length() > 0) {
			ftext.setText(name);
		} else {
			ftext.setText(getResources().getString(R.string.sortall));
		}

		first_img = (ImageView) findViewById(R.id.first_im);
		first_layout = (RelativeLayout) findViewById(R.id.first_layout);
		first_layout.setOnClickListener(clickListener);
		nearclick = (RelativeLayout) findViewById(R.id.near_click);
		nearclick.setOnClickListener(clickListener);
		second_img = (ImageView) findViewById(R.id.img_secondth);
		nearby_text = (TextView) findViewById(R.id.linear_item);
		secondList.clear();
		// The order of this list must match adaptposition: row 0 requests type "Distance" and row
		// 1 requests "Top".
		secondList.add(getResources().getString(R.string.zuijing));
		secondList.add(getResources().getString(R.string.zuigao));
	}

	private void refresh() {
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Pull-down restarts the visible tab at page 1; the task also clears its list
				// again when the response arrives.
				if (mCurrentResId == R.id.tao_shangquan) {
					dpushop.clear();
					xiancAdapter.notifyDataSetChanged();
					gird.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					new CommodityTask(true).execute();
				} else if (mCurrentResId == R.id.tao_product) {
					productlist.clear();
					pro_adapter.notifyDataSetChanged();
					gird.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					new ProductTask(true).execute();
				}
			}
		});

		smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Load-more passes false, so the task advances that tab's page counter and appends
				// rather than replaces.
				if (mCurrentResId == R.id.tao_shangquan) {
					new CommodityTask(false).execute();
				} else if (mCurrentResId == R.id.tao_product) {
					new ProductTask(false).execute();
				}
			}
		});
	}

	private void initListView() {

		xiancAdapter = new XianCityAdapter();
		gird.setAdapter(xiancAdapter);

		gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Uses XianCityAdapter.getItem, so the position indexes dpushop directly.
				ShangpListResult.Data.JSONData shope = xiancAdapter.getItem(position);

				String Url = shope.getUrl();
				String imagePath = shope.getImage();
				String caption = shope.getTitle();

				Intent intent = new Intent(AllTravelSuareAct.this, DianPuUrlActivity.class);

				intent.putExtra("Image", imagePath);
				intent.putExtra("Title", caption);

				// The grid sends the product id as GoodsID, while the merchant list sends getIdx.
				String strID = String.valueOf(shope.getProductId());
				intent.putExtra("GoodsID", strID);

				intent.putExtra("INTENT_LINK_URL", Url);

				startActivity(intent);

			}
		});
	}

	/**
	 * i is 3 for the category popup anchored on first_layout and 4 for the sort popup anchored on
	 * nearclick. A new PopupWindowUtils is built on every click, and its callbacks use the same
	 * 3/4 codes.
	 */
	private void initPopupView(int i) {
		PopupWindowUtils utils = new PopupWindowUtils<>(this, layoutAll, "");
		utils.setVolunteerLister(new PopupWindowUtils.PopupResultListener() {
			@Override
			public void BackVolunteerListener(RotateAnimation rotateAnimation, int i) {
				// When the popup opens, its label is tinted with the theme colour and its arrow is
				// rotated and swapped. The dismiss callback below restores black text and the
				// class2 icon.
				if (i == 3) {
					first_img.startAnimation(rotateAnimation);
					ftext.setTextColor(Color.parseColor(themeColor));
					first_img.setImageResource(R.drawable.pop_up);
				} else if (i == 4) {
					second_img.startAnimation(rotateAnimation);
					nearby_text.setTextColor(Color.parseColor(themeColor));
					second_img.setImageResource(R.drawable.pop_up);
				}
			}

			@Override
			public void poponVolunteerDismissListener(RotateAnimation rotateAnimation, int i) {
				if (i == 3) {
					ftext.setTextColor(Color.BLACK);
					first_img.startAnimation(rotateAnimation);
					first_img.setImageResource(R.drawable.class2);
				} else if (i == 4) {
					nearby_text.setTextColor(Color.BLACK);
					second_img.startAnimation(rotateAnimation);
					second_img.setImageResource(R.drawable.class2);
				}
			}

			@Override
			public void onCheckedListener(int i, int i1) {
				if (i == 3) {
					// A category choice stores the row, maps it through FineIdxs to ClassifyID,
					// then reloads page 1 of whichever tab is visible.
					leftposition = i1;
					ClassifyID = FineIdxs.get(leftposition);
					if (mCurrentResId == R.id.tao_shangquan) {
						dpushop.clear();
						xiancAdapter.notifyDataSetChanged();
						gird.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						new CommodityTask(true).execute();
					} else if (mCurrentResId == R.id.tao_product) {
						productlist.clear();
						pro_adapter.notifyDataSetChanged();
						gird.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						new ProductTask(true).execute();
					}
					ftext.setText(firstList.get(i1));
				} else if (i == 4) {
					adaptposition = i1;
					// A sort choice only changes adaptposition; ClassifyID is recomputed from the
					// unchanged leftposition, so the category stays the same.
					ClassifyID = FineIdxs.get(leftposition);
					if (mCurrentResId == R.id.tao_shangquan) {
						dpushop.clear();
						xiancAdapter.notifyDataSetChanged();
						gird.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						new CommodityTask(true).execute();
					} else if (mCurrentResId == R.id.tao_product) {
						productlist.clear();
						pro_adapter.notifyDataSetChanged();
						gird.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						new ProductTask(true).execute();
					}
					nearby_text.setText(secondList.get(i1));
				}
			}
		});

		if (i == 3) {
			// The current selection index is passed so the popup can show which row is chosen.
			utils.PopShopAndGoods(i, leftposition, firstList, imgs, all, first_layout);
		} else if (i == 4) {
			utils.PopShopAndGoods(i, adaptposition, secondList, secondUrls, all, nearclick);
		}


	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.first_layout:
					initPopupView(3);
					break;
				case R.id.near_click:
					initPopupView(4);
					break;
				case R.id.search_squerp:
					// The search screen receives the same category lists. This activity then
					// finishes, so a new search replaces it rather than stacking on it.
					Intent intent = new Intent(getApplicationContext(), SeachItemActivity.class);
					intent.putStringArrayListExtra("names", names);
					intent.putIntegerArrayListExtra("Idxs", Idxs);
					intent.putStringArrayListExtra("Urls", Urls);
					intent.putStringArrayListExtra("imgs", imgs);
					startActivity(intent);
					finish();
					break;
				case R.id.reback:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first clears a set selectOne or selectTow flag and restores that label's arrow and
		// colour; only when neither flag is set does it close the activity. Returning false leaves
		// every key to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectOne) {
				first_img.setImageDrawable(getResources().getDrawable(R.drawable.pop_up));
				ftext.setTextColor(getResources().getColor(R.color.back_title));
				selectOne = false;
			} else if (selectTow) {
				second_img.setImageDrawable(getResources().getDrawable(R.drawable.pop_up));
				nearby_text.setTextColor(getResources().getColor(R.color.back_title));
				selectTow = false;
			} else {
				finish();
			}
		}

		return false;
	}

	/**
	 * Category row adapter: list carries the "all" label at position 0, so it has one entry more
	 * than imgs.
	 */
	public class FirstClassAdapter extends BaseAdapter {

		private Context context;
		private List<String> list;
		private List<String> Urls;
		private List<String> imgs;

		public FirstClassAdapter(Context context, List<String> list, List<String> url_list, List<String> img_list) {
			this.context = context;
			this.list = list;
			this.Urls = url_list;
			this.imgs = img_list;
		}

		public int getCount() {
			return this.list == null ? 0 : this.list.size();
		}

		public Object getItem(int position) {
			return this.list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored, so rows are never
			// recycled.
			View view = LayoutInflater.from(this.context).inflate(R.layout.left_listview_item, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.every_image);
			holder.text = (TextView) view.findViewById(R.id.every_name);
			view.setBackgroundResource(R.drawable.selector_left_normal);
			holder.text.setText((CharSequence) this.list.get(position));

			if (position == 0) {
				holder.image.setBackgroundResource(R.drawable.imag_fenlei);
			} else {//分类
				// Row n uses imgs[n-1]. A value containing "http" is loaded as is; any other value
				// is appended to the CMS host as a relative path.
				if (imgs.get(position - 1) != null && imgs.get(position - 1).contains("http")) {
					Glide.with(getApplicationContext()).load(imgs.get(position - 1)).placeholder(R.drawable.default_image).error(R.drawable.default_image).centerCrop().into(holder.image);
				} else {
					Glide.with(getApplicationContext()).load("https://cms.vendor.example" + imgs.get(position - 1)).centerCrop().placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.image);
				}
			}

			return view;
		}

		class ViewHolder {
			public ImageView image;
			public TextView text;
		}
	}

	/**
	 * Plain text adapter that recycles rows through the ViewHolder stored as the view's tag.
	 */
	public class SecondClassAdapter extends BaseAdapter {

		private Context context;
		private List<String> mlist;

		public SecondClassAdapter(Context context, List<String> list) {
			this.context = context;
			this.mlist = list;
		}

		public int getCount() {
			return this.mlist.size();
		}

		public Object getItem(int position) {
			return this.mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(this.context).inflate(R.layout.second_listview_item,
						null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.textview_seth);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setBackgroundResource(R.drawable.selector_left_normal);

			holder.text.setText((CharSequence) this.mlist.get(position));

			return convertView;
		}

		class ViewHolder {
			public TextView text;
		}
	}

	/**
	 * Starts page 1 of the grid data and keeps the task in getfeedbacktask.
	 */
	protected void updateList() {
		getfeedbacktask = new CommodityTask(true);
		getfeedbacktask.execute();
	}

	/**
	 * Starts page 1 of the merchant list and keeps the task in getfeedback.
	 */
	protected void productList() {
		getfeedback = new ProductTask(true);
		getfeedback.execute();
	}

	/**
	 * second set to true means a first-page load that replaces productlist; false means load-more
	 * that appends the next page.
	 */
	private class ProductTask extends AsyncTask<URL, Void, ProductResult> {

		private boolean second;

		public ProductTask(boolean second) {
			this.second = second;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread before doInBackground reads mCurrentPage. For
			// example, after page 1 a load-more sends page 2.
			if (second) {
				mCurrentPage = 1;
			} else {
				++mCurrentPage;
			}
		}

		@Override
		protected ProductResult doInBackground(URL... params) {
			HttpRequest restIMP = new HttpRequest(AllTravelSuareAct.this, 2);

			GetDpListParam getDpListParam = new GetDpListParam();
			int NewsPaperCodeIdx = Integer.parseInt("8112");
			getDpListParam.setNewsPaperCodeIdx(NewsPaperCodeIdx);
			getDpListParam.setKey(edittext);
			getDpListParam.setToken(AppContents.getUserInfo().getSessionId());
			getDpListParam.setClassifyID(ClassifyID);
			if (adaptposition == 0) {
				getDpListParam.setType("Distance");
			} else if (adaptposition == 1) {
				getDpListParam.setType("Top");
			}
			// The location is expected as two comma-separated parts; any other count leaves both
			// coordinates empty. The first part is sent as GPS_Y and the second as GPS_X.
			String locations = AppContents.getDeviceInfo().getLocation();
			String X = "";
			String Y = "";
			if (locations != null) {
				String[] temp = AppContents.getDeviceInfo().getLocation().split(",");
				if (temp != null && temp.length == 2) {
					X = temp[0];
					Y = temp[1];
				}
			}
			// With no coordinates the flag turns false, and MyProductAdapter then hides distances.
			if (TextUtils.isEmpty(X) && TextUtils.isEmpty(Y)) {
				isOpenLocation = false;
			}
			getDpListParam.setGPS_X(Y);//经度
			getDpListParam.setGPS_Y(X);//纬度
			getDpListParam.setPage(mCurrentPage);
			getDpListParam.setPageSize(15);

			return restIMP.request("https://api.vendor.example/api/Merchant/QueryMerchantsNew", getDpListParam, ProductResult.class);
		}

		@Override
		protected void onPostExecute(final ProductResult result) {
			super.onPostExecute(result);

			// The offline toast only informs the user; the result is still processed below.
			if (!NetUtils.isConnected(AllTravelSuareAct.this)) {
				MyToast.showToast(AllTravelSuareAct.this, "网络不给力！").show();
			}
			// Page 1 replaces the list. Both branches end the matching spinner with a 100 ms delay
			// whatever the result.
			if (second) {
				productlist.clear();
				smartRefreshLayout.finishRefresh(100);
			} else {
				smartRefreshLayout.finishLoadMore(100);
			}
			// Only a response with code 0 and a non-empty page adds rows. The stored total page
			// count is not used by the load-more handler.
			if (result != null && result.getCode() == 0) {
				if (result.getData() != null && result.getData().getData().size() > 0) {

					productlist.addAll(result.getData().getData());
					mTotalPage = result.getData().getAllPage();
					pro_adapter.notifyDataSetChanged();


					// A response that arrives after a tab switch leaves the other tab's views
					// untouched.
					if (mCurrentResId == R.id.tao_product) {
						noContent.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}

				} else {

					pro_adapter.notifyDataSetChanged();
					// The empty view appears only when online, on this tab and with no rows at
					// all, so an empty load-more page after earlier pages keeps the list visible.
					if (NetUtils.isConnected(AllTravelSuareAct.this) && mCurrentResId == R.id.tao_product) {

						if (productlist.size() == 0) {
							noContent.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}
				}
			} else {
				pro_adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Rounds to one decimal by formatting and parsing again; for example 1.26 becomes "1.3" and
	 * then 1.3.
	 */
	public double changeDouble(Double db) {
		DecimalFormat df = new DecimalFormat("0.0");// 格式化工具类
		return Double.parseDouble(df.format(db));
	}

	/**
	 * 产品列表适配器
	 */
	private class MyProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productlist.size();
		}

		@Override
		public ProductResult.Data.ProductData getItem(int position) {
			// Typed getItem, so click handlers and getView receive ProductData without a cast.
			return productlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 显示列表
		 */
		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 单个列表对象
			ViewHolder holder = null;
			// A view holder stored in the tag lets recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.square_shop_item, parent, false);
				holder.icon = convertView.findViewById(R.id.shop_icon);
				holder.name = convertView.findViewById(R.id.shop_name);
				holder.score = convertView.findViewById(R.id.shop_score);
				holder.consumption = convertView.findViewById(R.id.shop_consumption);
				holder.dicountFlg = convertView.findViewById(R.id.discount_img);
				holder.recommendFlg = convertView.findViewById(R.id.recommend_img);
				holder.shopaddress = convertView.findViewById(R.id.shop_address);
				holder.distance = (TextView) convertView
						.findViewById(R.id.shop_distance);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductResult.Data.ProductData prodect = getItem(position);
			String imgPath = prodect.getImage();
			// The placeholder is reset first so a recycled row does not briefly show the previous
			// merchant's image. The URL is rewritten to a "_small" variant, for example "a/b.jpg"
			// becomes "a/b_small.jpg".
			holder.icon.setImageResource(R.drawable.default_image);
			Glide.with(getApplicationContext()).load(imgPath.replace(".jpg", "_small.jpg")).error(R.drawable.default_image)
					.placeholder(R.drawable.default_image).centerCrop().into(holder.icon);

			double distances = prodect.getDistance();
			if (isOpenLocation) {
				// The raw distance is divided by 100 and then by 1000 before display. For example,
				// 2600 gives 2.6 followed by the qianmi string, while 80 fails the "> 1" test and
				// shows "<" followed by the baimi string.
				if (distances / 100 > 1) {
					holder.distance.setText(changeDouble(distances / 1000) + getResources().getString(R.string.qianmi));
				} else {
					holder.distance.setText("<" + getResources().getString(R.string.baimi));
				}
			} else {
				holder.distance.setVisibility(View.GONE);
			}

			holder.shopaddress.setText(prodect.getAddress());
			holder.name.setText(prodect.getName());
			// The grade is applied as RatingBar progress, not as a star count.
			holder.score.setProgress(prodect.getGrade());

			double avgConsumption = prodect.getAvgConsumption();
			// A zero or negative average hides the text; otherwise the value is rounded, for
			// example 35.6 shows 36 after the consumption label.
			if (avgConsumption <= 0) {
				holder.consumption.setText("");
			} else {
				holder.consumption
						.setText(getString(R.string.consumption) + Math.round(prodect.getAvgConsumption()));
			}

			String imageico = prodect.getImageIco();
			if (imageico.contains(",")) {

				holder.dicountFlg.setVisibility(View.VISIBLE);
				holder.recommendFlg.setVisibility(View.VISIBLE);

			}
			// Each flag follows whether the string contains "1" or "2": "1,2" shows both, "2"
			// shows only the recommend image, and "" hides both. These checks run after the comma
			// check, so they decide the final visibility.
			if (imageico.contains("1")) {
				holder.dicountFlg.setVisibility(View.VISIBLE);

			} else {
				holder.dicountFlg.setVisibility(View.GONE);
			}

			if (imageico.contains("2")) {

				holder.recommendFlg.setVisibility(View.VISIBLE);
			} else {
				holder.recommendFlg.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * 列表结构
		 */
		class ViewHolder {
			ImageView icon;
			ImageView dicountFlg;
			ImageView recommendFlg;
			TextView name;
			TextView consumption;
			RatingBar score;
			TextView shopaddress;
			public TextView distance;

		}
	}

	/**
	 * Grid adapter over dpushop; item ids are product ids rather than positions.
	 */
	public class XianCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dpushop.size();
		}

		@Override
		public ShangpListResult.Data.JSONData getItem(int position) {
			return dpushop.get(position);
		}

		@Override
		public long getItemId(int position) {
			return dpushop.get(position).getProductId();
		}

		@SuppressLint({"InflateParams", "SetTextI18n"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xian_girdview, parent, false);
				holder.xian_imag = convertView.findViewById(R.id.xian_image);
				holder.name = convertView.findViewById(R.id.xian_name);
				holder.xianjia = convertView.findViewById(R.id.xian_xianprise);
				holder.yuanjia = convertView.findViewById(R.id.xian_yuanprise);
				holder.salenum = convertView.findViewById(R.id.xian_souchu);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ShangpListResult.Data.JSONData shopT = dpushop.get(position);
			holder.name.setText(shopT.getTitle());

			// Prices are shown with a ￥ prefix; the original price gets strike-through plus
			// anti-aliasing.
			holder.xianjia.setText("￥" + shopT.getPresentPrice());
			holder.xianjia.setTextColor(Color.parseColor(themeColor));
			holder.yuanjia.setText("￥" + shopT.getOriginalPrice());
			holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.salenum.setText(getResources().getString(R.string.yishu) + shopT.getSaledCount());

			// Absolute http or https image paths are loaded as is; any other value is appended to
			// the CMS host.
			if (shopT.getImage() != null && (shopT.getImage().contains("http://") || shopT.getImage().contains("https://"))) {
				Glide.with(getApplicationContext()).load(shopT.getImage()).error(R.drawable.default_image)
						.placeholder(R.drawable.default_image).centerCrop().into(holder.xian_imag);
			} else {
				Glide.with(getApplicationContext()).load("https://cms.vendor.example" + shopT.getImage())
						.error(R.drawable.default_image).placeholder(R.drawable.default_image).centerCrop().into(holder.xian_imag);
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView xian_imag;
			TextView name;
			TextView xianjia;
			TextView yuanjia;
			TextView salenum;

		}
	}

	/**
	 * Does nothing when resId is already the current tab, so tapping the active tab does not
	 * reload. Otherwise it records the new tab, restyles both buttons, swaps grid and list, hides
	 * the empty view, and, when data is true, clears that tab's list and requests page 1.
	 */
	private void switchData(int resId, boolean data) {
		if (mCurrentResId != resId) {
			switch (resId) {
				case R.id.tao_product:
					mCurrentResId = R.id.tao_product;
					shangpin.setTextColor(Color.parseColor("#ffffff"));
					// The selected button gets a white fill with theme-coloured text and the other
					// gets a theme fill with a white border. The left button rounds its left
					// corners and the right button its right corners.
					setShape(shangpin, false, 5, 0, 0, 5);
					if (!IsOnlyShowShop) {
						product.setTextColor(Color.parseColor(themeColor));
						setShape(product, true, 0, 5, 5, 0);
					}
					gird.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					noContent.setVisibility(View.GONE);
					if (data) {
						productlist.clear();
						new ProductTask(true).execute();
					}
					break;
				case R.id.tao_shangquan:
					mCurrentResId = R.id.tao_shangquan;
					shangpin.setTextColor(Color.parseColor(themeColor));
					setShape(shangpin, true, 5, 0, 0, 5);
					if (!IsOnlyShowShop) {
						product.setTextColor(Color.parseColor("#ffffff"));
						setShape(product, false, 0, 5, 5, 0);
					}
					gird.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					noContent.setVisibility(View.GONE);
					if (data) {
						dpushop.clear();
						new CommodityTask(true).execute();
					}
					break;
			}
		}
	}

	public void setShape(View view, boolean b, float topLeftPx, float topRigthPx, float rightBottomPx, float leftBottomPx) {
		GradientDrawable bottomShape = new GradientDrawable();
		// GradientDrawable takes an x and a y radius for each corner, in the order top-left,
		// top-right, bottom-right, bottom-left.
		bottomShape.setCornerRadii(new float[]{topLeftPx, topLeftPx, topRigthPx, topRigthPx,
				rightBottomPx, rightBottomPx, leftBottomPx, leftBottomPx});
		if (b) {
			bottomShape.setColor(Color.parseColor("#ffffff"));
		} else {
			bottomShape.setColor(Color.parseColor(themeColor));
			bottomShape.setStroke(2, Color.parseColor("#ffffff"));
		}
		view.setBackgroundDrawable(bottomShape);
	}

	/**
	 * first set to true loads page 1 and replaces dpushop; false appends the next page. Unlike
	 * ProductTask, the counter moves in the constructor, so it changes as soon as the task is
	 * created.
	 */
	private class CommodityTask extends AsyncTask<URL, Void, ShangpListResult> {

		private boolean first;

		public CommodityTask(boolean first) {
			super();
			this.first = first;
			if (this.first) {
				mCurrentPageIndex = 1;
			} else {
				++mCurrentPageIndex;
			}
		}

		@Override
		protected ShangpListResult doInBackground(URL... params) {

			HttpRequest restIMP = new HttpRequest(AllTravelSuareAct.this, 2);

			GetDpListParam mGetDpListParam = new GetDpListParam();
			// Builds the same request fields as ProductTask, but does not change isOpenLocation.
			mGetDpListParam.setNewsPaperCodeIdx(Integer.parseInt("8112"));
			mGetDpListParam.setToken(AppContents.getUserInfo().getSessionId());
			mGetDpListParam.setKey(edittext);
			mGetDpListParam.setClassifyID(ClassifyID);
			if (adaptposition == 0) {
				mGetDpListParam.setType("Distance");
			} else if (adaptposition == 1) {
				mGetDpListParam.setType("Top");
			}
			String locations = AppContents.getDeviceInfo().getLocation();
			String X = "";
			String Y = "";
			if (locations != null) {
				String[] temp = AppContents.getDeviceInfo().getLocation().split(",");
				if (temp != null && temp.length == 2) {
					X = temp[0];
					Y = temp[1];
				}
			}
			mGetDpListParam.setGPS_X(Y);
			mGetDpListParam.setGPS_Y(X);
			mGetDpListParam.setPage(mCurrentPageIndex);
			mGetDpListParam.setPageSize(15);

			return restIMP.request("https://api.vendor.example/api/Merchant/QueryProductsSeach", mGetDpListParam,
					ShangpListResult.class);
		}


		@Override
		protected void onPostExecute(final ShangpListResult result) {
			super.onPostExecute(result);
			if (!NetUtils.isConnected(AllTravelSuareAct.this)) {
				MyToast.showToast(AllTravelSuareAct.this, "网络不给力！").show();
			}
			if (first) {
				dpushop.clear();
				smartRefreshLayout.finishRefresh(100);
			} else {
				smartRefreshLayout.finishLoadMore(100);
			}
			// Unlike ProductTask, there is no result code check; any non-null, non-empty page is
			// appended.
			if (result != null && result.getData() != null && result.getData().getData() != null && result.getData().getData().size() > 0) {
				dpushop.addAll(result.getData().getData());
				com.totyu.lib.util.LogUtil.log("AllTravelSuareAct", result.getData().getData().size() + ">");
				xiancAdapter.notifyDataSetChanged();


				// A page that lands after the user switched tabs leaves the other tab's views alone.
				if (mCurrentResId == R.id.tao_shangquan) {
					noContent.setVisibility(View.GONE);
					gird.setVisibility(View.VISIBLE);
				}
            } else {
				xiancAdapter.notifyDataSetChanged();
				// As in ProductTask, the empty view appears only when online, on this tab and with
				// nothing loaded.
				if (NetUtils.isConnected(AllTravelSuareAct.this) && mCurrentResId == R.id.tao_shangquan) {
					if (dpushop.size() == 0) {
						noContent.setVisibility(View.VISIBLE);
                        gird.setVisibility(View.GONE);
                    }
				}
			}
		}
	}


}
