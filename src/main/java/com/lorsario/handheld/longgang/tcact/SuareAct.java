/*
 * Shows a two-tab result screen for a search or category: one tab is a grid of priced items with
 * original price, present price and sale count, the other is a list of merchants with rating,
 * address and distance. Each tab has its own AsyncTask that posts a GetDpListParam (keyword,
 * category ID, sort type, device location, page, page size 15) and appends the returned page to
 * that tab's backing list. Both tasks read the shared fields mCurrentResId, ClassifyID,
 * adaptposition and edittext, so the tab buttons, the category and sort popups, pull-to-refresh
 * and load-more all work by changing those fields and then starting a task. onCreate must run init
 * before initViews, because initViews builds the popup lists from intent extras that init reads.
 */
package com.lorsario.handheld.longgang.tcact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class SuareAct extends BaseActivity {

    private TextView ftext, nearby_text, shangpin, product;
    private ImageView first_img, second_img;
    private RelativeLayout first_layout, noContent, nearclick;
    private GridView gird;
    /**
     * Resource ID of the active tab, either R.id.tao_shangquan or R.id.tao_product; it starts at
     * -1 so the first switchData call always differs from it and runs its branch.
     */
    private int mCurrentResId = -1;
    private String edittext;
    private String seachname;
    /**
     * Category sent as ClassifyID in every request; -1 when the intent has no "Idx" extra, which
     * matches the -1 that initViews places in front of FineIdxs for the leading "all" entry.
     */
    private int ClassifyID;
    private FrameLayout titleBg;
    private String name;
    private View darkView;
    private ListView listview;
    private XianCityAdapter xiancAdapter;
    private SharedPreferences settings;
    private MyProductAdapter pro_adapter;
    private View all;
    /**
     * Page counter for the grid tab; CommodityTask's constructor sets it to 1 for a fresh load and
     * adds one for each load-more.
     */
    private int mCurrentPageIndex;
    private int idx;
    /**
     * Page counter for the list tab, set by ProductTask.onPreExecute the same way: 1 on refresh,
     * then 2, 3 and so on for each load-more.
     */
    private int mCurrentPage;
    /**
     * names, Idxs, Urls and imgs are parallel category lists taken from the intent and passed on
     * unchanged when the search screen is opened.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<Integer> Idxs = new ArrayList<Integer>();
    private ArrayList<String> imgs = new ArrayList<String>();
    /**
     * FineIdxs, FineUrls and firstList each hold one extra leading entry for "all", so popup
     * position p maps to category Idxs[p - 1]; position 0 maps to -1.
     */
    private ArrayList<Integer> FineIdxs = new ArrayList<Integer>();
    /**
     * Rows behind the grid adapter; a refresh clears it and each page of results is appended to
     * it.
     */
    private List<ShangpListResult.Data.JSONData> dpushop = new ArrayList<>();
    private ArrayList<String> Urls = new ArrayList<String>();
    private ArrayList<String> FineUrls = new ArrayList<String>();
    private ArrayList<String> secondUrls = new ArrayList<String>();
    /**
     * Sort popup choice: 0 sends type "Distance", 1 sends "Top"; it stays at 0 until the sort
     * popup is used.
     */
    private int adaptposition = 0;
    /**
     * Category popup choice, taken from the intent's "position" extra (default 0) and used as the
     * index into FineIdxs and firstList.
     */
    private int leftposition = 0;
    private LinearLayout layoutAll;
    /**
     * Rows behind the merchant list adapter, filled by ProductTask in the same clear-then-append
     * way as dpushop.
     */
    private List<ProductResult.Data.ProductData> productlist = new ArrayList<ProductResult.Data.ProductData>();
    private SmartRefreshLayout smartRefreshLayout;
    private long mTotalPage;
    /**
     * Tasks kept only by updateList and productList; the other callers start tasks without keeping
     * a reference.
     */
    private CommodityTask getfeedbacktask;
    private ProductTask getfeedback;
    private String themeColor;
    private boolean selectOne = false;
    private boolean selectTow = false;
    public static final String TAG = "SuareAct";

    /**
     * Reads the saved theme color before anything else, because init, initViews and the adapters
     * all parse themeColor. Color.parseColor throws IllegalArgumentException for a stored string
     * it cannot parse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_list);

        // Mode 0 is Context.MODE_PRIVATE; when the "ThemeColor" key is absent, the fallback hex
        // color is used.
        settings = getSharedPreferences("PrefsFile", 0);
        themeColor = settings.getString("ThemeColor", "#e76414");
        ImmersionBar.with(this).titleBar(R.id.top_view).statusBarColor(themeColor).init();

        // The order matters: initViews starts the first grid request through switchData, and that
        // task's onPostExecute uses xiancAdapter and smartRefreshLayout. It runs on the main
        // thread only after onCreate returns, by which time initListView and refresh have assigned
        // both.
        init();
        initViews();
        initListView();
        refresh();
    }

    /**
     * Binds the title bar and empty-state views and copies the search context out of the launching
     * intent into fields.
     */
    private void init() {
        titleBg= (FrameLayout) findViewById(R.id.title_bg);
        titleBg.setBackgroundColor(Color.parseColor(themeColor));
        edittext = getIntent().getStringExtra("edittext");
        seachname = getIntent().getStringExtra("Seachname");
        ClassifyID = getIntent().getIntExtra("Idx", -1);
        name = getIntent().getStringExtra("name");
        leftposition = getIntent().getIntExtra("position", 0);
        // If the intent lacks any of names, Idxs or Urls, the matching field becomes null, and the
        // addAll calls in initViews then throw NullPointerException, so the caller must always
        // supply all three lists.
        names = getIntent().getStringArrayListExtra("names");
        Idxs = getIntent().getIntegerArrayListExtra("Idxs");
        Urls = getIntent().getStringArrayListExtra("Urls");
        imgs = getIntent().getStringArrayListExtra("imgs");
        noContent= (RelativeLayout) findViewById(R.id.no_content);
        layoutAll = (LinearLayout) findViewById(R.id.layout_All);
        all = findViewById(R.id.all);
    }

    private List<String> firstList = new ArrayList<>();
    private List<String> secondList = new ArrayList<>();

    /**
     * Builds the popup data lists, wires both tabs, the list click, the back, search and popup
     * triggers, and selects the grid tab, which also issues the first grid request.
     */
    private void initViews() {
        secondUrls = new ArrayList<>();
        firstList.clear();
        FineUrls.clear();
        secondUrls.clear();
        // The "all" label goes at index 0 ahead of the category names, so firstList.get(0) is
        // "all" and firstList.get(1) is names[0]; FineUrls and FineIdxs get matching placeholders
        // of "" and -1.
        firstList.add(getResources().getString(R.string.sortall));
        firstList.addAll(names);
        FineUrls.add("");
        FineUrls.addAll(Urls);
        FineIdxs.add(-1);
        FineIdxs.addAll(Idxs);
        gird = (GridView) findViewById(R.id.gridview);
        listview = (ListView) findViewById(R.id.prouctlist_view);
        pro_adapter = new MyProductAdapter();
        listview.setAdapter(pro_adapter);

        // parent.getItemAtPosition returns MyProductAdapter.getItem, so each row yields a merchant
        // record whose image, name, ID and link are forwarded with "To" set to 2 to tell the
        // detail screen it came from the merchant list.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductResult.Data.ProductData product = (ProductResult.Data.ProductData) parent.getItemAtPosition(position);
                if (product != null) {
                    String imgic = product.getImage();
                    String text = product.getName();
                    String link_url = product.getUrl();
                    Intent intent = new Intent(SuareAct.this, DianPuUrlActivity.class);
                    intent.putExtra("To", 2);
                    intent.putExtra("Image", imgic);
                    intent.putExtra("Title", text);
                    intent.putExtra("GoodsID", String.valueOf(product.getIdx()));
                    intent.putExtra("INTENT_LINK_URL", link_url);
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
        // Runs with first true, so it clears dpushop and starts CommodityTask(true) for page 1 of
        // the grid.
        switchData(R.id.tao_shangquan, true);
        ((TextView) findViewById(R.id.putin_cont)).setText(seachname);
        ((ImageView) findViewById(R.id.reback)).setOnClickListener(clickListener);
        ((RelativeLayout) findViewById(R.id.search_squerp)).setOnClickListener(clickListener);
        darkView = findViewById(R.id.main_darkview);
        ftext = (TextView) findViewById(R.id.view_text);
        // The filter label shows the category name passed in, or "all" when the name is null or
        // empty.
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
        // The two sort labels are in the same order as adaptposition: index 0 is the first label
        // (sent as "Distance") and index 1 the second (sent as "Top").
        secondList.clear();
        secondList.add(getResources().getString(R.string.zuijing));
        secondList.add(getResources().getString(R.string.zuigao));

    }

    /**
     * Pull-to-refresh reloads page 1 of whichever tab is active, and load-more asks for the next
     * page; with no tab matching mCurrentResId, neither gesture starts a task.
     */
    private void refresh() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mCurrentResId == R.id.tao_shangquan) {
                    // Clearing and notifying before the task starts empties the grid at once
                    // instead of leaving old rows showing until the response arrives.
                    dpushop.clear();
                    xiancAdapter.notifyDataSetChanged();
                    gird.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    new SuareAct.CommodityTask(true).execute();
                } else if (mCurrentResId == R.id.tao_product) {
                    productlist.clear();
                    pro_adapter.notifyDataSetChanged();
                    gird.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    new SuareAct.ProductTask(true).execute();
                }
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mCurrentResId == R.id.tao_shangquan) {
                    // Creating the task with false advances mCurrentPageIndex, for example from 2
                    // to 3, so the response is appended after the rows already shown.
                    new SuareAct.CommodityTask(false).execute();
                } else if (mCurrentResId == R.id.tao_product) {
                    new SuareAct.ProductTask(false).execute();
                }
            }
        });
    }

    /**
     * Attaches the grid adapter and opens the detail screen for a tapped item with "To" set to 1,
     * sending the item's product ID as GoodsID.
     */
    private void initListView() {
        xiancAdapter = new XianCityAdapter();
        gird.setAdapter(xiancAdapter);

        gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShangpListResult.Data.JSONData s = xiancAdapter.getItem(position);
                String link_url = s.getUrl();
                String image = s.getImage();
                String title = s.getTitle();
                Intent intent = new Intent(SuareAct.this, DianPuUrlActivity.class);
                intent.putExtra("Image", image);
                intent.putExtra("Title", title);
                intent.putExtra("To", 1);
                intent.putExtra("GoodsID", String.valueOf(s.getProductId()));
                intent.putExtra("INTENT_LINK_URL", link_url);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a popup for either the category filter (typeFlg 3, anchored on first_layout) or the
     * sort order (typeFlg 4, anchored on nearclick). Its listener restyles the trigger's text and
     * arrow when it opens or closes, and reloads page 1 of the active tab when an entry is chosen.
     */
    private void initPopupView(int typeFlg) {
        final PopupWindowUtils utils = new PopupWindowUtils(this, layoutAll, "");
        utils.setVolunteerLister(new PopupWindowUtils.PopupResultListener() {
            @Override
            public void BackVolunteerListener(RotateAnimation rotateAnimation, int typeFlg) {
                // On open, the matching trigger takes the theme color and the pop_up arrow,
                // running the rotation animation the popup supplies; the dismiss callback below
                // restores black text and the class2 icon.
                if (typeFlg == 3) {
                    first_img.startAnimation(rotateAnimation);
                    ftext.setTextColor(Color.parseColor(themeColor));
                    first_img.setImageResource(R.drawable.pop_up);
                }
                if (typeFlg == 4) {
                    second_img.startAnimation(rotateAnimation);
                    nearby_text.setTextColor(Color.parseColor(themeColor));
                    second_img.setImageResource(R.drawable.pop_up);
                }
            }

            @Override
            public void poponVolunteerDismissListener(RotateAnimation rotateAnimation, int typeFlg) {
                if (typeFlg == 3) {
                    ftext.setTextColor(Color.BLACK);
                    first_img.startAnimation(rotateAnimation);
                    first_img.setImageResource(R.drawable.class2);
                }
                if (typeFlg == 4) {
                    nearby_text.setTextColor(Color.BLACK);
                    second_img.startAnimation(rotateAnimation);
                    second_img.setImageResource(R.drawable.class2);
                }
            }

            @Override
            public void onCheckedListener(int typeFlg, int position) {
                // Category choice: position p sets ClassifyID to FineIdxs[p], so p = 0 sends -1
                // for "all" and p = 2 sends Idxs[1]. The list of the active tab is cleared and
                // reloaded from page 1 with the new category.
                if (typeFlg == 3) {
                    leftposition = position;
                    ClassifyID = FineIdxs.get(leftposition);
                    if (mCurrentResId == R.id.tao_shangquan) {
                        dpushop.clear();
                        xiancAdapter.notifyDataSetChanged();
                        gird.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        new SuareAct.CommodityTask(true).execute();
                    } else if (mCurrentResId == R.id.tao_product) {
                        productlist.clear();
                        pro_adapter.notifyDataSetChanged();
                        gird.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        new SuareAct.ProductTask(true).execute();
                    }
                    ftext.setText(firstList.get(position));
                }
                // Sort choice: only adaptposition changes. ClassifyID is read again from the
                // current leftposition, so the chosen category is kept while the sort type sent in
                // the next request switches between "Distance" and "Top".
                if (typeFlg == 4) {
                    adaptposition = position;
                    ClassifyID = FineIdxs.get(leftposition);
                    if (mCurrentResId == R.id.tao_shangquan) {
                        dpushop.clear();
                        xiancAdapter.notifyDataSetChanged();
                        gird.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        new SuareAct.CommodityTask(true).execute();
                    } else if (mCurrentResId == R.id.tao_product) {
                        productlist.clear();
                        pro_adapter.notifyDataSetChanged();
                        gird.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        new SuareAct.ProductTask(true).execute();
                    }
                    nearby_text.setText(secondList.get(position));
                }
            }
        });
        // Each popup is opened at its current selection, so reopening one highlights the entry
        // chosen last time.
        if (typeFlg == 3)
            utils.PopShopAndGoods(typeFlg, leftposition, firstList, imgs, all, first_layout);
        else if (typeFlg == 4)
            utils.PopShopAndGoods(typeFlg, adaptposition, secondList, secondUrls, all, nearclick);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.first_layout:
                    initPopupView(3);
                    break;
                case R.id.near_click:
                    initPopupView(4);
                    break;
                // Passes the four category lists on to the search screen and closes this one, so a
                // new search replaces this screen on the back stack instead of stacking on top of
                // it.
                case R.id.search_squerp:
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
            }
        }
    };

    /**
     * For the back key, a set selectOne or selectTow flag is cleared first and the arrow and label
     * recolored; only when neither flag is set does the screen close. Every key returns false, and
     * the superclass handler is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * String list adapter with the view-holder pattern: a recycled row keeps its TextView in the
     * tag, and each bind resets the background and text.
     */
    public class SecondClassAdapter extends BaseAdapter {
        private Context context;
        private List<String> mlist;

        public SecondClassAdapter(Context context, List<String> mlist) {
            this.context = context;
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return (mlist.size());
        }

        @Override
        public Object getItem(int position) {
            return (mlist.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated with a null parent, so layout parameters from the item's root are not
         * applied against the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.second_listview_item,
                        null);
                vHolder = new ViewHolder();
                vHolder.text = (TextView) convertView.findViewById(R.id.textview_seth);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundResource(R.drawable.selector_left_normal);
            vHolder.text.setText(mlist.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView text;
        }
    }

    /**
     * Loads one page of the grid tab. The constructor, which runs on the thread calling new, sets
     * the page number before execute, so the value is fixed by the time doInBackground reads it.
     */
    private class CommodityTask extends AsyncTask<URL, Void, ShangpListResult> {
        private boolean first;

        public CommodityTask(boolean first) {
            this.first = first;
            // Refresh starts again at page 1; load-more moves on one page, for example 1 to 2.
            if (this.first) {
                mCurrentPageIndex = 1;
            }else{
                mCurrentPageIndex+=1;
            }
        }

        @Override
        protected ShangpListResult doInBackground(URL... params) {
            //初始化Client模式
            HttpRequest client = new HttpRequest(SuareAct.this, 2);
            //创建参数实例对象
            GetDpListParam param = new GetDpListParam();
            param.setNewsPaperCodeIdx(Integer.parseInt("8112"));
            param.setToken(AppContents.getUserInfo().getSessionId());
            param.setKey(edittext);
            param.setClassifyID(ClassifyID);
            // Only 0 and 1 are mapped; for any other adaptposition no sort type is set on the
            // request.
            if (adaptposition == 0) {
                param.setType("Distance");
            } else if (adaptposition == 1) {
                param.setType("Top");
            }
            String GPS_X = "";
            String GPS_Y = "";
            // The stored location must be exactly two comma-separated parts, such as "x,y"; with
            // any other count, or no location, both coordinates stay empty strings.
            if (AppContents.getDeviceInfo().getLocation() != null) {
                String[] gps = AppContents.getDeviceInfo().getLocation().split(",");
                if (gps != null && gps.length == 2) {
                    GPS_X = gps[0];
                    GPS_Y = gps[1];
                }
            }
            param.setGPS_X(GPS_Y);
            param.setGPS_Y(GPS_X);
            param.setPage(mCurrentPageIndex);
            param.setPageSize(15);

            //发送请求并获得响应实例
            ShangpListResult result = client.request("https://api.example/api/Merchant/QueryProductsSeach", param, ShangpListResult.class);
            return result;
        }

        /**
         * Runs on the main thread. A missing connection only shows a toast; the refresh or
         * load-more indicator is still finished, with a 100 ms delay, so the spinner never stays
         * open.
         */
        @Override
        protected void onPostExecute(ShangpListResult result) {
            super.onPostExecute(result);
            if (!NetUtils.isConnected(SuareAct.this)) {
                MyToast.showToast(SuareAct.this, "网络不给力！").show();
            }
            if (first) {
                // A refresh response replaces the grid contents: rows that a load-more added while
                // this request was in flight are removed here before the new page is added.
                dpushop.clear();
                xiancAdapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh(100);
            } else {
                smartRefreshLayout.finishLoadMore(100);
            }
            // Only a non-empty page is appended; a null result, null data or an empty page leaves
            // dpushop as it is.
            if (result != null && result.getData() != null && result.getData().getData() != null && result.getData().getData().size() > 0) {
                dpushop.addAll(result.getData().getData());
                com.totyu.lib.util.LogUtil.log(TAG, result.getData().getData().size() + ">");
                xiancAdapter.notifyDataSetChanged();
                // A page that lands after the user switched tabs leaves the other tab's views alone.
                if (mCurrentResId == R.id.tao_shangquan) {
                    noContent.setVisibility(View.GONE);
                    gird.setVisibility(View.VISIBLE);
                }
            } else {
                // The empty view appears only when the device is online, no rows are loaded at all
                // and the grid tab is still active. An empty load-more page after earlier pages
                // therefore keeps the existing rows visible.
                if (NetUtils.isConnected(SuareAct.this) && dpushop.size() == 0 && mCurrentResId == R.id.tao_shangquan) {
                    noContent.setVisibility(View.VISIBLE);
                    gird.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Grid adapter over dpushop; item IDs are the product IDs, so the click handler receives the
     * product ID as id as well.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.xian_girdview, parent, false);
                viewHolder.xian_imag = (ImageView) convertView.findViewById(R.id.xian_image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.xian_name);
                viewHolder.xianjia = (TextView) convertView.findViewById(R.id.xian_xianprise);
                viewHolder.yuanjia = (TextView) convertView.findViewById(R.id.xian_yuanprise);
                viewHolder.salenum = (TextView) convertView.findViewById(R.id.xian_souchu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShangpListResult.Data.JSONData store = dpushop.get(position);
            viewHolder.name.setText(store.getTitle());
            viewHolder.xianjia.setText("￥" + store.getPresentPrice());
            viewHolder.xianjia.setTextColor(Color.parseColor(themeColor));
            viewHolder.yuanjia.setText("￥" + store.getOriginalPrice());
            // The original price is drawn with a strike-through, with anti-aliasing kept on, next
            // to the present price in the theme color.
            viewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.salenum.setText(getResources().getString(R.string.yishu) + store.getSaledCount());
            // A value that contains an http or https scheme is loaded as is; any other value,
            // including a relative path, is prefixed with the CMS host. A null image also takes
            // the second branch, joined as the text "null".
            if (store.getImage() != null && (store.getImage().contains("http://") || store.getImage().contains("https://"))) {
                Glide.with(getApplicationContext()).load(store.getImage()).error(R.drawable.default_image).placeholder(R.drawable.default_image).centerCrop().into(viewHolder.xian_imag);
            } else {
                Glide.with(getApplicationContext()).load("https://cms.example" + store.getImage()).error(R.drawable.default_image).placeholder(R.drawable.default_image).centerCrop().into(viewHolder.xian_imag);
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
     * Rounds to one decimal by formatting with "0.0" and parsing back, for example 2.46 becomes
     * "2.5" and then 2.5.
     */
    public double changeDouble(Double db) {//保留一位小数
        DecimalFormat dFormat = new DecimalFormat("0.0");
        return Double.parseDouble(dFormat.format(db));
    }

    /**
     * Adapter for the merchant list over productlist; unlike the grid, item IDs are row positions.
     */
    private class MyProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productlist.size();
        }

        @Override
        public ProductResult.Data.ProductData getItem(int position) {
            return productlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.square_shop_item, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.shop_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
                viewHolder.score = (RatingBar) convertView.findViewById(R.id.shop_score);
                viewHolder.consumption = (TextView) convertView.findViewById(R.id.shop_consumption);
                viewHolder.dicountFlg = (ImageView) convertView.findViewById(R.id.discount_img);
                viewHolder.recommendFlg = (ImageView) convertView.findViewById(R.id.recommend_img);
                viewHolder.shopaddress = (TextView) convertView.findViewById(R.id.shop_address);
                viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProductResult.Data.ProductData product = getItem(position);
            // Setting the default image first keeps a recycled row from showing the previous
            // merchant's picture while Glide loads the new one.
            viewHolder.icon.setImageResource(R.drawable.default_image);
            // The list requests the small image variant by renaming the extension, for example
            // "a/b.jpg" becomes "a/b_small.jpg"; a path without ".jpg" is loaded unchanged.
            Glide.with(getApplicationContext()).load(product.getImage().replace(".jpg", "_small.jpg")).error(R.drawable.default_image).placeholder(R.drawable.default_image).centerCrop().into(viewHolder.icon);
            double jl = (double) product.getDistance();
            // Distance is in meters: 2500 gives 25 > 1, so it shows changeDouble(2.5) plus the
            // kilometer label; 120 shows 0.1 km; 100 or less gives a ratio of at most 1 and shows
            // "<" plus the hundred-meter label.
            if (jl / 100 > 1) {
                viewHolder.distance.setText(changeDouble(jl / 1000) + getResources().getString(R.string.qianmi));
            } else {
                viewHolder.distance.setText("<" + getResources().getString(R.string.baimi));
            }
            viewHolder.shopaddress.setText(product.getAddress());
            viewHolder.name.setText(product.getName());
            viewHolder.score.setProgress(product.getGrade());
            // A zero or negative average spend leaves the text empty; otherwise it is rounded to a
            // whole number, for example 35.6 shows 36.
            if (product.getAvgConsumption() <= 0) {
                viewHolder.consumption.setText("");
            } else {
                viewHolder.consumption.setText(getString(R.string.consumption) + Math.round(product.getAvgConsumption()));
            }
            // The later "1" and "2" checks each set the final visibility of their own icon: "1,2"
            // shows both, "1" shows only the discount icon, and "2" only the recommend icon.
            if (product.getImageIco().contains(",")) {
                viewHolder.dicountFlg.setVisibility(View.VISIBLE);
                viewHolder.recommendFlg.setVisibility(View.VISIBLE);
            }
            if (product.getImageIco().contains("1")) {
                viewHolder.dicountFlg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dicountFlg.setVisibility(View.GONE);
            }
            if (product.getImageIco().contains("2")) {
                viewHolder.recommendFlg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendFlg.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
            RatingBar score;
            TextView consumption;
            ImageView dicountFlg;
            ImageView recommendFlg;
            TextView shopaddress;
            public TextView distance;
        }
    }

    /**
     * Both helpers start a page-1 load for one tab without changing the active tab or clearing the
     * list first; the task's onPostExecute does the clearing.
     */
    protected void updateList() {
        getfeedbacktask = new SuareAct.CommodityTask(true);
        getfeedbacktask.execute();
    }

    protected void productList() {
        getfeedback = new SuareAct.ProductTask(true);
        getfeedback.execute();
    }

    /**
     * Switches the active tab only when resId differs from mCurrentResId, so tapping the active
     * tab does nothing. The selected tab gets white fill with theme-colored text and the other
     * gets a theme fill with white text and a white border, with corners rounded on the outer
     * edges only. With first true, the new tab's list is cleared and page 1 is requested.
     */
    private void switchData(int resId, boolean first) {
        if (mCurrentResId != resId) {
            switch (resId) {
                case R.id.tao_shangquan:
                    mCurrentResId = R.id.tao_shangquan;
                    shangpin.setTextColor(Color.parseColor(themeColor));
                    setShape(shangpin, true, 5, 0, 0, 5);
                    product.setTextColor(Color.parseColor("#ffffff"));
                    setShape(product, false, 0, 5, 5, 0);
                    gird.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    noContent.setVisibility(View.GONE);
                    // Clearing without notifying the adapter relies on the grid's next redraw, or
                    // the task's own clear and notify, to drop old rows.
                    if (first) {
                        dpushop.clear();
                        new SuareAct.CommodityTask(true).execute();
                    }
                    break;

                case R.id.tao_product:
                    mCurrentResId = R.id.tao_product;
                    shangpin.setTextColor(Color.parseColor("#ffffff"));
                    setShape(shangpin, false, 5, 0, 0, 5);
                    product.setTextColor(Color.parseColor(themeColor));
                    setShape(product, true, 0, 5, 5, 0);
                    gird.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                    if (first) {
                        productlist.clear();
                        new SuareAct.ProductTask(true).execute();
                    }
                    break;
            }
        }
    }

    /**
     * Category list adapter that inflates a new row on every call instead of reusing convertView.
     * Position 0 is the "all" entry with a fixed icon, and position p takes its image from imgs[p
     * - 1], so imgs must hold at least list.size() - 1 entries.
     */
    public class FirstClassAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        private List<String> Urls;
        private List<String> imgs;

        public FirstClassAdapter(Context context, List<String> list, List<String> Urls, List<String> imgs) {
            this.context = context;
            this.list = list;
            this.Urls = Urls;
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return (list.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.left_listview_item, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.image = (ImageView) view.findViewById(R.id.every_image);
            vHolder.text = (TextView) view.findViewById(R.id.every_name);
            view.setBackgroundResource(R.drawable.selector_left_normal);
            vHolder.text.setText(list.get(position));
            if (position == 0) {
                vHolder.image.setBackgroundResource(R.drawable.imag_fenlei);
            } else if (imgs.get(position - 1) != null && imgs.get(position - 1).contains("http")) {
                Glide.with(getApplicationContext()).load(imgs.get(position - 1)).placeholder(R.drawable.default_image).error(R.drawable.default_image).centerCrop().into(vHolder.image);
            } else {
                Glide.with(getApplicationContext()).load("https://cms.example" + imgs.get(position - 1)).centerCrop().placeholder(R.drawable.default_image).error(R.drawable.default_image).into(vHolder.image);
            }
            return view;
        }

        class ViewHolder {
            public ImageView image;
            public TextView text;
        }
    }

    /**
     * Loads one page of the merchant list tab. The page number changes in onPreExecute, which
     * execute runs on the calling thread before the background work starts, so doInBackground sees
     * the new value.
     */
    private class ProductTask extends AsyncTask<URL, Void, ProductResult> {
        private boolean second;

        public ProductTask(boolean second) {
            this.second = second;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (second) {
                mCurrentPage = 1;
            } else {
                mCurrentPage++;
            }
        }

        @Override
        protected ProductResult doInBackground(URL... params) {
            //初始化Client模式
            HttpRequest client = new HttpRequest(SuareAct.this, 2);
            //创建参数实例对象
            GetDpListParam param = new GetDpListParam();
            param.setNewsPaperCodeIdx(Integer.parseInt("8112"));
            param.setKey(edittext);
            param.setToken(AppContents.getUserInfo().getSessionId());
            param.setClassifyID(ClassifyID);
            if (adaptposition == 0) {
                param.setType("Distance");
            } else if (adaptposition == 1) {
                param.setType("Top");
            }
            String GPS_X = "";
            String GPS_Y = "";
            // Location parsing matches CommodityTask: exactly two comma-separated parts, or both
            // coordinates stay empty.
            if (AppContents.getDeviceInfo().getLocation() != null) {
                String[] gps = AppContents.getDeviceInfo().getLocation().split(",");
                if (gps != null && gps.length == 2) {
                    GPS_X = gps[0];
                    GPS_Y = gps[1];
                }
            }
            param.setGPS_X(GPS_Y);
            param.setGPS_Y(GPS_X);
            param.setPage(mCurrentPage);
            param.setPageSize(15);

            //发送请求并获得响应实例
            ProductResult result = client.request("https://api.example/api/Merchant/QueryMerchantsNew", param, ProductResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(ProductResult result) {
            super.onPostExecute(result);
            if (!NetUtils.isConnected(SuareAct.this)) {
                MyToast.showToast(SuareAct.this, "网络不给力！").show();
            }
            // As with the grid, a refresh response clears productlist and ends the refresh
            // indicator, and a load-more response ends the load-more indicator, even when the
            // request failed.
            if (second) {
                productlist.clear();
                pro_adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh(100);
            } else {
                smartRefreshLayout.finishLoadMore(100);
            }
            // Only a response with code 0 adds rows. Any other code, or null, adds nothing.
            if (result != null && result.getCode() == 0) {
                // mTotalPage is updated from each non-empty page. An empty page with code 0 shows
                // the empty view only if the device is online, the list holds no rows and the list
                // tab is still active.
                if (result.getData() != null && result.getData().getData().size() > 0) {
                    productlist.addAll(result.getData().getData());
                    mTotalPage =result.getData().getAllPage();
                    pro_adapter.notifyDataSetChanged();
                    if (mCurrentResId == R.id.tao_product) {
                        noContent.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (NetUtils.isConnected(SuareAct.this) && productlist.size() == 0 && mCurrentResId == R.id.tao_product) {
                        noContent.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds the tab background: setCornerRadii takes eight values, an x and y radius for each
     * corner in the order top-left, top-right, bottom-right, bottom-left. For example (5, 0, 0, 5)
     * rounds only the left side. A selected tab is filled white; an unselected one is filled with
     * the theme color and outlined with a 2-pixel white stroke.
     */
    public void setShape(View view, boolean fillWhite, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, //左上角两个圆角
                topRightRadius, topRightRadius,//右上角两个圆角
                bottomRightRadius, bottomRightRadius,//右下角两个圆角
                bottomLeftRadius, bottomLeftRadius});
        if (fillWhite) {
            gd.setColor(Color.parseColor("#ffffff"));
        } else {
            gd.setColor(Color.parseColor(themeColor));
            gd.setStroke(2, Color.parseColor("#ffffff"));
        }
        view.setBackgroundDrawable(gd);
    }
}
