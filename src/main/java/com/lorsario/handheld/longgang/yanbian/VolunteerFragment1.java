/*
 * Shows a paged list of volunteer activities, filtered by three drop-down menus, and opens a
 * detail screen for a tapped item. onActivityCreated binds the views and wires the pull-to-refresh
 * and load-more callbacks. It then starts four background loads: the options for each of the three
 * menus, and the first page of the list. The option lists (typeBeanData, data, typeList) and the
 * selected index in each (fristtype, item, itemtype) are shared fields that NeedHelpTask reads to
 * build its filter. Picking a menu option stores its index and reloads from page one, while
 * mPageIndex is the page counter each NeedHelpTask resets or advances before it runs.
 */
package com.lorsario.handheld.longgang.yanbian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.adapter.VolunteerAdapter;
import com.lorsario.handheld.longgang.app.LoginActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.util.PopupWindowUtils;
import com.lorsario.handheld.longgang.yanbian.bean.VolunteerTypeBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.totyu.lib.communication.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 延边志愿者第一个fragment
 */

public class VolunteerFragment1 extends Fragment implements View.OnClickListener {


    private String TAG = VolunteerFragment1.class.getSimpleName();


    /**
     * 循环列表控件
     */
    private ListView lv_volunteer;

    private View noContent;
    private VolunteerAdapter volunteerAdapter;
    private RelativeLayout zero_layout;
    private RelativeLayout first_layout;
    private RelativeLayout near_click;
    private TextView view_text;
    private TextView linear_item;
    private ImageView zero_im;
    private ImageView first_im;
    private ImageView img_secondth;
    private TextView tvCategory;
    private ImageView fabSeekHelp;
    private RelativeLayout all_layout;
    private View layout_all;
    /**
     * Options of the second menu, replaced by VolunteerStatuTask; NeedHelpTask treats index 0 as
     * no status filter.
     */
    private List<VolunteerStatu.VolunteerStatuBean> data = new ArrayList<>();
    /**
     * Rows behind the list adapter; initContent hands this same list to the adapter, and
     * NeedHelpTask only clears and appends to it in place.
     */
    private List<NeedHelp.Needhelpbean> needhelpbeanList=new ArrayList<>();
    /**
     * Options of the third menu, filled by getVolunteerType with an extra entry of id 0 placed at
     * index 0.
     */
    private List<VolunteerType> typeList=new ArrayList<>();
    /**
     * Last page asked for by NeedHelpTask: set to 1 by a first-page load and raised by 1 for each
     * load-more.
     */
    private int mPageIndex=0;
    /**
     * Selected index in the first menu; this and the next field hold the second and third menus'
     * selections, and 0 in any of them means that filter is off.
     */
    private int fristtype=0;
    private int item=0;
    private int itemtype=0;
    /**
     * Which menu header was tapped last (0, 1 or 2), stored by onClick and passed on to initClick.
     */
    private int SEEK_HELP_TYPE = 0;
    private SharedPreferences settings;
    private String themeColor;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Options of the first menu; GetActivityTypeTask swaps in a new list reference rather than
     * adding to this one.
     */
    private List<VolunteerTypeBean.DataBean> typeBeanData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_volunteer1, container, false);
        settings = getActivity().getSharedPreferences("PrefsFile", 0);
        // Tints the title of whichever menu popup is open; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color.
        themeColor = settings.getString("ThemeColor", "#e76414");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to come first because refresh and initContent use the views it binds.
        // initContent creates volunteerAdapter after the loads have started, which works because
        // each task's onPostExecute runs on the main thread only after this method returns.
        initView();
        refresh();
        initData();
        initContent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Looked up in the hosting activity's layout instead of this fragment's view, and passed
        // to PopupWindowUtils as the popup's parent.
        all_layout = (RelativeLayout)getActivity().findViewById(R.id.all_layout);
        zero_layout = (RelativeLayout) getView().findViewById(R.id.zero_layout);
        first_layout = (RelativeLayout) getView().findViewById(R.id.first_layout);
        near_click = (RelativeLayout) getView().findViewById(R.id.near_click);
        // All three menu headers and the floating button route to onClick below.
        getView().findViewById(R.id.zero_layout).setOnClickListener(this);
        getView().findViewById(R.id.first_layout).setOnClickListener(this);
        getView().findViewById(R.id.near_click).setOnClickListener(this);
        lv_volunteer = (ListView) getView().findViewById(R.id.lv_volunteer);
        view_text = (TextView) getView().findViewById(R.id.view_text);
        linear_item = (TextView) getView().findViewById(R.id.linear_item);
        layout_all = getView().findViewById(R.id.layout_all);
        zero_im = (ImageView) getView().findViewById(R.id.zero_im);
        first_im = (ImageView) getView().findViewById(R.id.first_im);
        img_secondth = (ImageView) getView().findViewById(R.id.img_secondth);
        tvCategory = (TextView) getView().findViewById(R.id.tv_category);
        fabSeekHelp = (ImageView) getView().findViewById(R.id.fab_seek_help);

        fabSeekHelp.setOnClickListener(this);
    }

    /**
     * 下拉刷新上拉加载
     */
    public void refresh() {
        smartRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smartRefreshLayout);
        noContent = getView().findViewById(R.id.mNoContent);
        smartRefreshLayout.autoRefresh();
        // A pull-down reloads from page 1 and replaces the rows; a pull-up asks for the next page
        // and appends.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                new NeedHelpTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                new NeedHelpTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * The four loads run in parallel, and the list load does not wait for the menu options. It
     * still works, because every selected index starts at 0, so the first page is requested with
     * no filters and never reads an option list.
     */
    private void initData() {
        // 获取第一个下拉框内容
        new GetActivityTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // 获取第二个下拉框内容
        new VolunteerStatuTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // 获取第三个下拉框内容
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call made on this plain thread rather than through an
                // AsyncTask.
                getVolunteerType();
            }
        }).start();
        // 获取中间列表内容
        new NeedHelpTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 设置适配器内容，实现跳转
     */
    private void initContent() {

        // The adapter gets needhelpbeanList itself, so NeedHelpTask's changes show up after
        // notifyDataSetChanged.
        volunteerAdapter = new VolunteerAdapter(getActivity(), needhelpbeanList);
        lv_volunteer.setAdapter(volunteerAdapter);

        lv_volunteer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's idx and url go to the detail screen as the extras "VolunteerId"
                // and "mLinkUrl".
                NeedHelp.Needhelpbean needhelpbean= (NeedHelp.Needhelpbean) adapterView.getItemAtPosition(i);
                if (needhelpbean != null) {
                    Intent intent = new Intent(getActivity(), VolunteerDetailsActivity.class);
                    intent.putExtra("VolunteerId", needhelpbean.getIdx());
                    intent.putExtra("mLinkUrl", needhelpbean.getUrl());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 三类型的列表点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The three headers map to menus 0, 1 and 2. The floating button opens SeekHelpActivity
        // only when isLogin returns true; otherwise isLogin has already started the login screen.
        switch (view.getId()) {
            //第一个类型的列表
            case R.id.zero_layout:
                SEEK_HELP_TYPE = 0;
                initClick(SEEK_HELP_TYPE);
                break;
            case R.id.first_layout:
                SEEK_HELP_TYPE = 1;
                initClick(SEEK_HELP_TYPE);
                break;
            case R.id.near_click:
                SEEK_HELP_TYPE = 2;
                initClick(SEEK_HELP_TYPE);
                break;
            case R.id.fab_seek_help:
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), SeekHelpActivity.class));
                }
                break;
        }

    }

    /**
     * 对各个列表的点击事件
     * @param seekhelp_type
     */
    private void initClick(final int seekhelp_type) {
        // A new popup helper is built on each tap. Its callbacks highlight the header while the
        // popup is open, reset it when the popup closes, and apply the chosen option.
        PopupWindowUtils popupWindowUtils=new PopupWindowUtils<>(getActivity(),all_layout,"");
        popupWindowUtils.setVolunteerLister(new PopupWindowUtils.PopupResultListener() {
            @Override
            public void BackVolunteerListener(RotateAnimation rotateAnimation, int tab) {
                // Menu 0 drives zero_im and tvCategory, menu 1 drives first_im and view_text, and
                // menu 2 drives img_secondth and linear_item.
                if (tab == 0) {
                    zero_im.startAnimation(rotateAnimation);
                    tvCategory.setTextColor(Color.parseColor(themeColor));
                    zero_im.setImageResource(R.drawable.icon_triangle_selected);
                } else if (tab == 1) {
                    first_im.startAnimation(rotateAnimation);
                    view_text.setTextColor(Color.parseColor(themeColor));
                    first_im.setImageResource(R.drawable.icon_triangle_selected);
                } else if (tab == 2) {
                    img_secondth.startAnimation(rotateAnimation);
                    linear_item.setTextColor(Color.parseColor(themeColor));
                    img_secondth.setImageResource(R.drawable.icon_triangle_selected);
                }
            }

            @Override
            public void poponVolunteerDismissListener(RotateAnimation rotateAnimation, int tab) {
                // On close the header text goes back to black and the arrow to its unselected
                // icon, the reverse of the callback above.
                if (tab == 0) {
                    tvCategory.setTextColor(Color.BLACK);
                    zero_im.startAnimation(rotateAnimation);
                    zero_im.setImageResource(R.drawable.icon_triangle_unselected);
                } else if (tab == 1) {
                    view_text.setTextColor(Color.BLACK);
                    first_im.startAnimation(rotateAnimation);
                    first_im.setImageResource(R.drawable.icon_triangle_unselected);
                } else if (tab == 2) {
                    linear_item.setTextColor(Color.BLACK);
                    img_secondth.startAnimation(rotateAnimation);
                    img_secondth.setImageResource(R.drawable.icon_triangle_unselected);
                }
            }

            @Override
            public void onCheckedListener(int TabIndex, int inTabIndex) {
                // Stores the chosen index, starts a page-1 reload that reads it in doInBackground,
                // and shows the option's text as the header title. For example, choosing index 2
                // in the second menu sets item to 2, so the request status becomes
                // data.get(2).getValue().
                if (TabIndex == 0){
                    fristtype=inTabIndex;
                    new NeedHelpTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    tvCategory.setText(typeBeanData.get(fristtype).getText());
                }else if (TabIndex == 1){
                    item=inTabIndex;
                    new NeedHelpTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    view_text.setText(data.get(item).getText());
                }else if (TabIndex == 2){
                    itemtype=inTabIndex;
                    new NeedHelpTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    linear_item.setText(typeList.get(itemtype).getName());
                }
            }
        });
        // Each menu passes its own option list, its current selection and its header as the
        // anchor, so the index that comes back in onCheckedListener belongs to that same list.
        if (seekhelp_type == 0) {
            popupWindowUtils.popupVolunteer(typeBeanData,seekhelp_type,fristtype,layout_all,zero_layout);
        } else if (seekhelp_type == 1) {
            popupWindowUtils.popupVolunteer(data,seekhelp_type,item,layout_all,first_layout);
        } else if (seekhelp_type == 2) {
            popupWindowUtils.popupVolunteer(typeList,seekhelp_type,itemtype,layout_all,near_click);

        }
    }

    /**
     * 网络加载三级类型所有获取
     */
    private void getVolunteerType(){
        String url = "https://cmswebv38.example/api/Article/Classify?Nid=8112&TypeId=23";
        HttpRequest communicatorUtil = new HttpRequest(getActivity(), 2);
        TypeList list = communicatorUtil.request(url, null,TypeList.class);
        VolunteerType bean = new VolunteerType();
        bean.setId(0);
        bean.setName("全部类型");
        // A null response leaves typeList empty, so the third menu then has no options, not even
        // the leading id-0 entry.
        if (list != null) {
            list.add(0, bean);
            if (list != null && list.size() > 0) {
                // Adds to the list, which stays correct because initData calls this method only
                // once.
                typeList.addAll(list);
            }
        }
    }

    /**
     * 获取第一个下拉列表内容
     */
    private class GetActivityTypeTask extends AsyncTask<Void,Void,VolunteerTypeBean>{
        @Override
        protected VolunteerTypeBean doInBackground(Void... params) {
            HttpRequest communicatorUtil = new HttpRequest(getActivity(), 2);
            return communicatorUtil.request("https://cmsapiv38.example/api/VolunteerActivity/GetActivityType",null, VolunteerTypeBean.class);
        }
        @Override
        protected void onPostExecute(final VolunteerTypeBean bean) {
            super.onPostExecute(bean);
            if (bean != null) {
                // A null result keeps the previous list, which starts empty, so the first menu
                // then shows no options.
                typeBeanData = bean.getData();

            }
        }
    }

    //获取第二个下拉列表内容AsyncTask
    private class VolunteerStatuTask extends AsyncTask<Void,Void,VolunteerStatu> {
        @Override
        protected VolunteerStatu doInBackground(Void... voids) {
            HttpRequest communicatorUtil = new HttpRequest(getActivity(), 2);
            return communicatorUtil.request("https://cmsapiv38.example/api/VolunteerActivity/GetVolunteerActivityStatus",null, VolunteerStatu.class);
        }

        @Override
        protected void onPostExecute(VolunteerStatu volunteerStatu) {
            super.onPostExecute(volunteerStatu);
            //数据的显示并未处理
            if (volunteerStatu!=null){
                // Like the first menu, a null result keeps whatever list was there before.
                data = volunteerStatu.getList();
            }
        }
    }


    //检查登录状态，未登录时跳转到登录页面
    public boolean isLogin() {
        boolean flag = false;
        // A session counts as logged in only when the session id is non-null and not empty.
        // Otherwise LoginActivity starts with request code 0 and a slide-up transition, and this
        // returns false.
        if (AppContents.getUserInfo().getSessionId() != null && AppContents.getUserInfo().getSessionId().length() > 0) {
            flag = true;
        } else {
            //页面跳转到登录页面
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
        return flag;
    }

    /**
     * 获取困难求助信息    AsyncTask
     */
    private class NeedHelpTask extends AsyncTask<Void, Void, NeedHelp> {
        /**
         * True for a first-page load, which resets the counter to 1 and replaces the rows; false
         * for load-more, which takes the next page and appends.
         */
        private boolean isFirst;
        /** The page this task asks for, fixed in onPreExecute. */
        private int page;
        public NeedHelpTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before any background work, so each task fixes
            // its page here. For example, after page 3 has loaded, a load-more sets mPageIndex and
            // page to 4.
            if (isFirst) {
                mPageIndex = 1;
            } else {
                mPageIndex++;
            }
            page = mPageIndex;
        }

        @Override
        protected NeedHelp doInBackground(Void... voids) {
            HttpRequest communicatorUtil = new HttpRequest(getActivity(), 2);
            NeedHelpParam param = new NeedHelpParam();
            param.setPageIndex(page);
            // Pages hold 15 rows.
            param.setPageSize(15);
            param.setNid("8112");//栏目id
            // Index 0 in a menu sends type -1, status -1 or classifyId 0; any other index sends
            // the selected option's value or id. For example, itemtype 3 sends
            // typeList.get(3).getId().
            if (fristtype==0){
                param.setType(-1);
            }else{
                param.setType(typeBeanData.get(fristtype).getValue());
            }
            if (item==0){
                param.setStatus(-1);
            }else{
                param.setStatus(data.get(item).getValue());
            }
            if (itemtype==0){
                param.setClassifyId(0);
            }else{
                param.setClassifyId(typeList.get(itemtype).getId());
            }
            return communicatorUtil.request("https://cmsapiv38.example/api/VolunteerActivity/GetVolunteerActivityList",param, NeedHelp.class);
        }

        @Override
        protected void onPostExecute(NeedHelp neighbor_helpBean) {
            super.onPostExecute(neighbor_helpBean);
            // A refresh clears the old rows before appending, and the spinner is told to finish
            // after 100 ms whether or not the request succeeded.
            if (isFirst) {
                needhelpbeanList.clear();
                smartRefreshLayout.finishRefresh(100);
            } else {
                smartRefreshLayout.finishLoadMore(100);
            }
            // An empty page leaves the rows unchanged but still notifies the adapter. A null
            // load-more result gives its page back only when page still equals mPageIndex. For
            // example, a failed page 4 with the counter at 4 drops it to 3, but if a refresh reset
            // the counter to 1 in the meantime, 4 ≠ 1 and nothing changes.
            if (neighbor_helpBean != null) {
                if (neighbor_helpBean.getData().getData().size() > 0) {
                    needhelpbeanList.addAll(neighbor_helpBean.getData().getData());
                }
                volunteerAdapter.notifyDataSetChanged();
            } else if (!isFirst && page == mPageIndex) {
                // A failed load-more gives its page back, so the next one asks for it again.
                mPageIndex--;
            }

            // The empty view depends on the rows built up so far, so a failed or empty refresh
            // shows it and hides the list.
            if (needhelpbeanList != null && needhelpbeanList.size() != 0) {
                noContent.setVisibility(View.GONE);
                lv_volunteer.setVisibility(View.VISIBLE);
            } else {
                noContent.setVisibility(View.VISIBLE);
                lv_volunteer.setVisibility(View.GONE);
            }
        }
    }
    }
