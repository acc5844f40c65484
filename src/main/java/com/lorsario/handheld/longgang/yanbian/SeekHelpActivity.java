/*
 * Collects a help request from the user and submits it. On create, the colour returned by the
 * status-bar setup tints the title bar and the submit button, and a GET task pre-fills the form
 * with the user's stored applicant details. Submitting copies the trimmed field text into fields,
 * validates them in a fixed order, and starts a POST task that reads those fields on a background
 * thread. The posting flag is set before the POST and cleared in its onPostExecute, so onResume
 * cannot re-enable submit while the request is running.
 */
package com.lorsario.handheld.longgang.yanbian;

import static com.lorsario.handheld.longgang.yanbian.SignInfoActivity.isLegalId;
import static com.lorsario.handheld.longgang.yanbian.SignInfoActivity.isMobile;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.yanbian.bean.GetSeekHelpBean;
import com.lorsario.handheld.longgang.yanbian.bean.UpSeekHelpBean;
import com.lorsario.handheld.longgang.yanbian.bean.UpSeekHelpParam;
import com.totyu.lib.communication.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SeekHelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate from initStatueBarColor's return value; initView passes it to
     * Color.parseColor, so it must be set before initView runs.
     */
    private String themeColor;
    private EditText et_name, et_age, et_id_number, et_home_address, et_phone, et_community_phone, et_seek_help;
    private TextView et_sex;
    private Button btnOk;
    private String TAG = "SeekHelpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_help);
        // initView on the next line depends on this assignment, so the two lines cannot be
        // swapped.
        themeColor = initStatueBarColor(R.id.top_view);
        initView();
    }

    private void initView() {
        btnOk = findViewById(R.id.btn_ok);
        LinearLayout llTitle = findViewById(R.id.ll_title);
        ImageButton seekHelpBack = findViewById(R.id.seek_help_back);
        et_name = findViewById(R.id.et_name);
        et_sex = findViewById(R.id.et_sex);
        et_age = findViewById(R.id.et_age);
        et_id_number = findViewById(R.id.et_id_number);
        et_home_address = findViewById(R.id.et_home_address);
        et_phone = findViewById(R.id.et_phone);
        et_community_phone = findViewById(R.id.et_community_phone);
        et_seek_help = findViewById(R.id.et_seek_help);

        btnOk.setBackgroundColor(Color.parseColor(themeColor));
        llTitle.setBackgroundColor(Color.parseColor(themeColor));

        // The activity is the one listener for submit, back and the sex field; onClick dispatches
        // on the view id.
        btnOk.setOnClickListener(this);
        seekHelpBack.setOnClickListener(this);
        // The sex field is a TextView used as a picker; in this class its text is set only by the
        // dialog or by prefill.
        et_sex.setOnClickListener(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit on every return to the screen, unless a post is still running.
        setEnable(!posting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                upData();
                break;
            case R.id.et_sex:
                ChangeSexDialog();
                break;
            case R.id.seek_help_back:
                hintKeyBoard();
                finish();
                break;
        }
    }

    private void initData() {
        // Starts the prefill request; its result reaches the views on the UI thread in
        // GetSeekHelpContact.onPostExecute.
        new GetSeekHelpContact().execute();
    }


    /**
     * Snapshots of the form taken in upData. UpSeekHelpContact reads them on its worker thread, so
     * they must be assigned before execute() is called.
     */
    private String name, sex, age, idNumber, homeAddress, phone, communityPhone, seekHelp;
    /** True from the start of a post until its onPostExecute. */
    private boolean posting;

    /**
     * Checks run in this order: all eight fields non-empty, sex exactly 男 or 女, age at most 120,
     * phone through isMobile, then ID through isLegalId. Submit is disabled first and re-enabled
     * on each failing branch, so only a passing form leaves it off. For example, age "121" fails
     * the third check and shows a toast, while "120" and "0" pass, because there is no lower
     * bound.
     */
    private void upData() {
        setEnable(false);
        name = et_name.getText().toString().trim();
        sex = et_sex.getText().toString().trim();
        age = et_age.getText().toString().trim();
        idNumber = et_id_number.getText().toString().trim();
        homeAddress = et_home_address.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        communityPhone = et_community_phone.getText().toString().trim();
        seekHelp = et_seek_help.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(homeAddress) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(seekHelp) || TextUtils.isEmpty(age) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(communityPhone)) {
            setEnable(true);
            Toast.makeText(this, "请完善求助信息！", Toast.LENGTH_SHORT).show();
        } else if (!sex.equals("男") && !sex.equals("女")) {
            setEnable(true);
            Toast.makeText(this, "请输入正确的性别", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(age) > 120) {
            setEnable(true);
            Toast.makeText(this, "请输入正确年龄！", Toast.LENGTH_SHORT).show();

        } else if (!isMobile(phone)) {
            setEnable(true);
            Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
        } else if (!isLegalId(idNumber)) {
            setEnable(true);
            Toast.makeText(this, "请输入正确的身份证号码！", Toast.LENGTH_SHORT).show();
        } else {
            // The flag is raised before execute, so the whole request is covered when onResume
            // runs.
            setEnable(false);
            posting = true;
            new UpSeekHelpContact().execute();
        }

    }

    /**
     * The list order fixes the mapping from the chosen position to the text: position 0 gives 男
     * and position 1 gives 女.
     */
    private void ChangeSexDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        builder.setTitle(getResources().getString(R.string.mansex))
                .setDialogListItemClickLister(new CustomDialog.DialogListItemClickLister() {
                    @Override
                    public void itemClick(int pos, String item) {
                        et_sex.setText(list.get(pos));
                    }
                }).createBottomList(this, list).show();
    }

    /**
     * Sets both flags together, so the button neither takes clicks nor shows as enabled while it
     * is off.
     */
    public void setEnable(boolean b) {
        btnOk.setClickable(b);
        btnOk.setEnabled(b);
    }

    /**
     * Fetches the signed-in user's stored applicant record, with the session token in the query
     * string, and copies it into the form. A null response or null data leaves every field
     * unchanged.
     */
    class GetSeekHelpContact extends AsyncTask<Void, Void, GetSeekHelpBean> {
        @Override
        protected GetSeekHelpBean doInBackground(Void... voids) {
            // 2: GET request
            HttpRequest communicator = new HttpRequest(SeekHelpActivity.this, 2);
            return communicator.request("https://api.example/api/VolunteerActivity/GetAPPApplyPerson?Token=" + AppContents.getUserInfo().getSessionId(), null, GetSeekHelpBean.class);
        }

        @Override
        protected void onPostExecute(GetSeekHelpBean getSeekHelpBean) {
            super.onPostExecute(getSeekHelpBean);
            if (getSeekHelpBean != null) {
                GetSeekHelpBean.DataBean data = getSeekHelpBean.getData();
                if (data != null) {
                    et_name.setText(data.getApplyName());
                    // Sex 0 shows 男, and any other value, for example 1, shows 女.
                    if ("0".equals(String.valueOf(data.getSex()))) {
                        et_sex.setText("男");
                    } else {
                        et_sex.setText("女");
                    }
                    // The age is turned into a String because TextView.setText given an int would
                    // treat it as a string resource id.
                    et_age.setText("" + data.getAge());
                    et_id_number.setText(data.getIDNumber());
                    et_home_address.setText(data.getAddress());
                    et_phone.setText(data.getTel());
                    // The community number is filled from the record's phone field and the
                    // applicant's own number from tel; the POST maps them back the same way.
                    et_community_phone.setText(data.getPhone());
                }
            }
        }
    }

    /**
     * Builds the request body from the snapshots taken in upData and posts it with the session
     * token and a fixed Nid parameter in the query.
     */
    class UpSeekHelpContact extends AsyncTask<Void, Void, UpSeekHelpBean> {
        @Override
        protected UpSeekHelpBean doInBackground(Void... voids) {
            // 1: POST request
            HttpRequest communicator = new HttpRequest(SeekHelpActivity.this, 1);
            UpSeekHelpParam upSeekHelpParam = new UpSeekHelpParam();
            upSeekHelpParam.setApplyName(name);
            // The task starts only after upData has limited sex to these two values, so one branch
            // always runs: 男 is sent as 0 and 女 as 1.
            if (sex.equals("男")) {
                upSeekHelpParam.setSex(0);
            } else if (sex.equals("女")) {
                upSeekHelpParam.setSex(1);
            }
            // Before this task started, age was checked to be non-empty and at most 120.
            upSeekHelpParam.setAge(Integer.parseInt(age));
            upSeekHelpParam.setIDNumber(idNumber);
            upSeekHelpParam.setAddress(homeAddress);
            upSeekHelpParam.setTel(phone);
            upSeekHelpParam.setContent(seekHelp);
            upSeekHelpParam.setPhone(communityPhone);
            return communicator.request("https://api.example/api/VolunteerActivity/APPActivityApplyPersonSave?Token=" + AppContents.getUserInfo().getSessionId() + "&Nid=8112", upSeekHelpParam, UpSeekHelpBean.class);
        }

        /**
         * Both outcomes show the server's message, but only a true state closes the screen. A null
         * response shows nothing.
         */
        @Override
        protected void onPostExecute(UpSeekHelpBean upSeekHelpBean) {
            super.onPostExecute(upSeekHelpBean);
            if (upSeekHelpBean != null) {
                if (upSeekHelpBean.isState()) {
                    Toast.makeText(SeekHelpActivity.this, upSeekHelpBean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SeekHelpActivity.this, upSeekHelpBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every outcome, including a null response, so submit becomes usable again
            // and onResume stops holding it off.
            posting = false;
            setEnable(true);
        }
    }


}
