/*
 * Shows the signed-in user's own volunteer activities as a paged list with pull-to-refresh and
 * load-more, and opens the detail screen for a tapped item. onCreate binds the list and the empty
 * view. initData then attaches the adapter over needhelpbeanList and wires SmartRefreshLayout,
 * whose refresh and load-more callbacks start VCollectionTask. Each task asks for one page of 15
 * rows tied to the stored session id, clearing the list on a refresh and appending on load-more,
 * with mPageIndex as the shared page counter.
 */
package com.lorsario.handheld.longgang.yanbian;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.adapter.VolunteerAdapter;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.totyu.lib.communication.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class VolunteerParticipateInActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_myVolunteer;
    private List<NeedHelp.Needhelpbean> needhelpbeanList=new ArrayList<>();
    private LinearLayout layout;
    private View noContent;
    private VolunteerAdapter volunteerAdapter;
    /**
     * Last page requested: set to 1 on a refresh and raised by 1 for each load-more before the
     * request is built.
     */
    private int mPageIndex=0;
    private SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_participate_in);
        initView();
        initData();
    }

    private void initView() {
        noContent = findViewById(R.id.no_content);
        lv_myVolunteer = (ListView) findViewById(R.id.lv_myVolunteer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * 设置活动列表显示的内容
     */
    private void initData() {
        // The adapter gets needhelpbeanList itself, so VCollectionTask changes it in place and
        // then notifies.
        volunteerAdapter = new VolunteerAdapter(VolunteerParticipateInActivity.this, needhelpbeanList);
        lv_myVolunteer.setAdapter(volunteerAdapter);
        lv_myVolunteer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same hand-off as the volunteer list: the row's idx and url travel as
                // "VolunteerId" and "mLinkUrl".
                NeedHelp.Needhelpbean needhelpbean= (NeedHelp.Needhelpbean) parent.getItemAtPosition(position);
                if (needhelpbean != null) {
                    Intent intent = new Intent(VolunteerParticipateInActivity.this, VolunteerDetailsActivity.class);
                    intent.putExtra("VolunteerId", needhelpbean.getIdx());
                    intent.putExtra("mLinkUrl", needhelpbean.getUrl());
                    startActivity(intent);
                }
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // execute() runs these tasks one after another on AsyncTask's serial executor, so
                // a refresh and a load-more never request at the same time.
                new VolunteerParticipateInActivity.VCollectionTask(true).execute();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                new VolunteerParticipateInActivity.VCollectionTask(false).execute();
            }
        });
    }

    private class VCollectionTask extends AsyncTask<Void, Void, VCollectionBean> {

        private boolean isFirst;
        public VCollectionTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, which reads the counter directly. For
            // example, after page 2 a load-more makes it 3.
            if (isFirst) {
                mPageIndex = 1;
            } else {
                mPageIndex++;
            }
        }

        @Override
        protected VCollectionBean doInBackground(Void... params) {
            HttpRequest communicatorUtil = new HttpRequest(VolunteerParticipateInActivity.this, 2);

            VCollectionParam param = new VCollectionParam();
            param.setPageIndex(mPageIndex);
            param.setPageSize(15);
            param.setType(2);
            // The request carries the current session id as its token, along with the fixed type
            // and column id set here.
            param.setToken(AppContents.getUserInfo().getSessionId());
            param.setNid(Integer.parseInt("8112"));//栏目id

            return communicatorUtil.request("https://cmsapiv38.example/api/VolunteerActivity/GetMyVolunteerActivityList", param, VCollectionBean.class);
        }

        @Override
        protected void onPostExecute(final VCollectionBean volunteerBean) {
            super.onPostExecute(volunteerBean);
            // Clearing and notifying at once removes the old rows even when the refresh request
            // then fails.
            if (isFirst) {
                needhelpbeanList.clear();
                volunteerAdapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh(100);
            } else {
                smartRefreshLayout.finishLoadMore(100);
            }
            // A null load-more result lowers mPageIndex whatever page the task asked for. A null
            // refresh leaves the just-cleared list and the current visibility as they are.
            if (volunteerBean != null) {
                // A non-empty page shows the list and appends. An empty first page shows the empty
                // view, and an empty later page changes nothing.
                if (volunteerBean.getData().getData().size() > 0) {

                    noContent.setVisibility(View.GONE);
                    lv_myVolunteer.setVisibility(View.VISIBLE);
                    needhelpbeanList.addAll(volunteerBean.getData().getData());
                    volunteerAdapter.notifyDataSetChanged();

                } else {
                    if(isFirst){
                        if(VolunteerParticipateInActivity.this!=null){
                            noContent.setVisibility(View.VISIBLE);
                            lv_myVolunteer.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (!isFirst) {
                // A failed load-more gives its page back, so the next one asks for it again.
                mPageIndex--;
            }
        }
    }
}
