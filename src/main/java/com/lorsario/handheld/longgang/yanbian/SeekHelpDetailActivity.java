/*
 * Shows one help request as read-only text. onCreate reads the theme colour from the app
 * parameters and the record id from the "idx" extra, then tints the status bar and the title bar.
 * It then starts a GET task whose result fills the text views on the UI thread. The back icon is
 * the only control, and it just closes the screen.
 */
package com.lorsario.handheld.longgang.yanbian;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.yanbian.bean.GetSeekDetailBean;
import com.totyu.lib.communication.http.HttpRequest;

public class SeekHelpDetailActivity extends BaseActivity implements View.OnClickListener {
    private String themeColor;
    private RelativeLayout rlTitle;
    private TextView tvSex, tvAge, tvPhone, tvCardid;
    private TextView tvAdress, tvMobile, tvContact;
    private TextView tvStatue;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_help_detail);
        themeColor = AppContents.getParameters().getThemeColor();
        // Defaults to 0 when the caller passes no "idx" extra, and that 0 is still sent. It must
        // be set before initView calls initData, because the task reads it when it builds the
        // query.
        id = getIntent().getIntExtra("idx", 0);
        initStatueBarColor(R.id.top_view, themeColor);
        initView();
    }

    private void initView() {
        rlTitle = findViewById(R.id.rl_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvPhone = findViewById(R.id.tv_phone);
        tvCardid = findViewById(R.id.tv_cardid);
        tvAdress = findViewById(R.id.tv_adress);
        tvMobile = findViewById(R.id.tv_mobile);
        tvContact = findViewById(R.id.tv_contact);
        tvStatue = findViewById(R.id.tv_statue);

        ivBack.setOnClickListener(this);
        rlTitle.setBackgroundColor(Color.parseColor(themeColor));
        initData();
    }

    private void initData() {
        new GetSeekDetail().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Requests the detail for id with the session token. A null response or null data leaves every
     * view showing its layout text.
     */
    private class GetSeekDetail extends AsyncTask<Void, Void, GetSeekDetailBean> {
        @Override
        protected GetSeekDetailBean doInBackground(Void... voids) {
            // 2: GET request
            HttpRequest communicator = new HttpRequest(SeekHelpDetailActivity.this, 2);
            return communicator.request("https://api.example/api/VolunteerActivity/GetMyActivityDetail?Token=" + AppContents.getUserInfo().getSessionId() + "&Id=" + id, null, GetSeekDetailBean.class);
        }

        @Override
        protected void onPostExecute(GetSeekDetailBean getSeekDetailBean) {
            super.onPostExecute(getSeekDetailBean);
            if (getSeekDetailBean != null) {
                GetSeekDetailBean.DataBean data = getSeekDetailBean.getData();
                if (data != null) {
                    // Here only 1 shows 女 and every other value shows 男, whereas the form screens
                    // show 男 only for 0. A value of 2, for example, shows 男 here but 女 there.
                    if (data.getSex() == 1) {
                        tvSex.setText("女");
                    } else {
                        tvSex.setText("男");
                    }
                    // Turned into a String so setText does not take the age as a resource id.
                    tvAge.setText("" + data.getAge());
                    tvPhone.setText(data.getTel());
                    tvCardid.setText(data.getIDNumber());
                    tvAdress.setText(data.getAddress());
                    // Tel is the applicant's own number and phone is the second contact number,
                    // matching how the help-request form fills them.
                    tvMobile.setText(data.getPhone());
                    tvContact.setText(data.getContent());
                    tvStatue.setText(data.getStatus());
                }
            }
        }
    }
}
