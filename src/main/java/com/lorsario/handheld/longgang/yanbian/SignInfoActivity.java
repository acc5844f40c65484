/*
 * Lets the user confirm applicant details before a claim is posted for a volunteer activity.
 * onCreate tints the bars with the theme colour, binds the views and pre-fills the form from an
 * optional "PersonInfo" extra. It keeps the "VolunteerActivityId" and "ClaimIDs" extras for the
 * request. Tapping confirm takes a snapshot of the trimmed fields, validates them and starts the
 * POST task, while the posting flag stops onResume from re-enabling the button mid-request. The
 * static isMobile and isLegalId checks are also used by the help-request screen.
 */
package com.lorsario.handheld.longgang.yanbian;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.yanbian.bean.ImmediatelyClaimBean;
import com.lorsario.handheld.longgang.yanbian.bean.UpImmediatelyClainParam;
import com.totyu.lib.communication.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SignInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_age, et_phone, et_id, et_team;
    private TextView tvTrue, et_sex;
    private RelativeLayout titleBg;
    private SharedPreferences settings;
    private String themeColor, team;
    /**
     * Snapshots filled in onClick before the task starts; the task reads them on its worker
     * thread.
     */
    private String name, sex, age, phone, id;
    /**
     * Taken from the intent and sent unchanged: ClaimIDs goes in the request body, and
     * VolunteerActivityId goes in the query string, defaulting to 0 when the extra is absent.
     */
    private String ClaimIDs;
    private int VolunteerActivityId;
    private ImmediatelyClaimBean.DataBean.ActivityApplyPersonBean personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        settings = getSharedPreferences("PrefsFile", 0);
        themeColor = AppContents.getParameters().getThemeColor();
        initStatueBarColor(R.id.top_view, themeColor);
        // ininView must run first, because ininData writes into the views that it binds.
        ininView();
        ininData();
    }

    private void ininView() {
        findViewById(R.id.mode_byback).setOnClickListener(this);
        tvTrue = findViewById(R.id.tv_true);
        titleBg = findViewById(R.id.title_bg);
        et_name = findViewById(R.id.et_name);
        et_sex = findViewById(R.id.et_sex);
        et_age = findViewById(R.id.et_age);
        et_phone = findViewById(R.id.et_phone);
        et_id = findViewById(R.id.et_id);
        et_team = findViewById(R.id.et_team);
        titleBg.setBackgroundColor(Color.parseColor(themeColor));
        tvTrue.setBackgroundColor(Color.parseColor(themeColor));
        et_sex.setOnClickListener(this);
        tvTrue.setOnClickListener(this);
    }

    private void ininData() {
        // Null when the caller passes no "PersonInfo" extra, in which case the form starts empty.
        personInfo = (ImmediatelyClaimBean.DataBean.ActivityApplyPersonBean) getIntent().getSerializableExtra("PersonInfo");

        VolunteerActivityId = getIntent().getIntExtra("VolunteerActivityId", 0);
        ClaimIDs = getIntent().getStringExtra("ClaimIDs");
        if (personInfo != null) {
            et_name.setText(personInfo.getApplyName());
            // Sex 0 shows 男 and any other value shows 女, the same as on the help-request form.
            if ("0".equals(String.valueOf(personInfo.getSex()))) {
                et_sex.setText("男");
            } else {
                et_sex.setText("女");
            }
            et_age.setText("" + personInfo.getAge());
            et_phone.setText(personInfo.getTel());
            et_id.setText(personInfo.getIDNumber());
            et_team.setText(personInfo.getCompanyName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_byback:
                hintKeyBoard();
                finish();
                break;
            case R.id.et_sex:
                ChangeSexDialog();
                break;
            case R.id.tv_true:
                // Submit is disabled first, and each failing check below re-enables it, so only a
                // started post leaves it off.
                setEnable(false);
                name = et_name.getText().toString().trim();
                sex = et_sex.getText().toString().trim();
                age = et_age.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                id = et_id.getText().toString().trim();
                team = et_team.getText().toString().trim();
                // Six fields are required. After this check the order is sex, then age at most 120
                // (for example "121" is rejected and "120" accepted, with no lower bound), then
                // phone, then ID.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(age) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(id) || TextUtils.isEmpty(team)) {
                    setEnable(true);
                    Toast.makeText(this, "请完善报名信息！", Toast.LENGTH_SHORT).show();

                } else {
                    // Both results are computed up front but are consulted only after the sex and
                    // age checks pass.
                    boolean isMobile = isMobile(phone);
                    boolean isId = isLegalId(id);
                    if (!sex.equals("男") && !sex.equals("女")) {
                        setEnable(true);
                        Toast.makeText(this, "请输入正确的性别", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(age) > 120) {
                        setEnable(true);
                        Toast.makeText(this, "请输入正确年龄！", Toast.LENGTH_SHORT).show();
                    } else if (!isMobile) {
                        setEnable(true);
                        Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                    } else if (!isId) {
                        setEnable(true);
                        Toast.makeText(this, "请输入正确的身份证号码！", Toast.LENGTH_SHORT).show();
                    } else {
                        setEnable(false);
                        // The flag is raised before execute, so onResume cannot turn submit back
                        // on during the request.
                        posting = true;
                        new Addmodifya().execute();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Submit stays off while a post is still running.
        setEnable(!posting);
    }

    /**
     * 利用正则表达式判断字符串是否是手机号
     */
    public static boolean isMobile(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            // String.matches needs the whole string to match: 11 digits made of a 1, then one of
            // 3, 4, 5, 7 or 8, then nine more digits. For example, "13912345678" passes,
            // "12912345678" fails on its second digit, and a 10-digit string fails on length.
            return value.matches("[1][34578]\\d{9}");
        }
    }

    /**
     * 验证身份证号是否合法，合法返回true，不合法返回false
     */
    public static boolean isLegalId(String id) {
        // Uppercasing lets a final lowercase x pass. The check accepts exactly 15 digits, or 17
        // digits followed by a digit or X, so an 18-character ID ending in x matches and one
        // ending in Y does not. Only the format is checked, and the argument must be non-null
        // because toUpperCase is called on it.
        if (id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            return true;
        }
        return false;
    }


    private void ChangeSexDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        builder.setTitle(getResources().getString(R.string.mansex))
                .setDialogListItemClickLister(new CustomDialog.DialogListItemClickLister() {
                    @Override
                    public void itemClick(int pos, String item) {
                        // Position 0 sets 男 and position 1 sets 女, which Addmodifya then sends as
                        // 0 and 1.
                        et_sex.setText(list.get(pos));
                    }
                }).createBottomList(this, list).show();
    }

    /** True from the start of a post until its onPostExecute. */
    private boolean posting;

    /**
     * Sets both flags together, so the confirm view neither takes clicks nor shows as enabled
     * while it is off.
     */
    public void setEnable(boolean b) {
        tvTrue.setClickable(b);
        tvTrue.setEnabled(b);
    }


    /**
     * Builds the body from the snapshots and ClaimIDs, then posts it with the session token and
     * the activity id in the query; the response is parsed as Addmodify.
     */
    private class Addmodifya extends AsyncTask<Void, Void, Addmodify> {
        @Override
        protected Addmodify doInBackground(Void... voids) {

            UpImmediatelyClainParam param = new UpImmediatelyClainParam();
            param.setApplyName(name);
            // onClick starts this task only after sex equals 男 or 女, so one of these branches
            // always applies.
            if (sex.equals("男")) {
                param.setSex(0);
            } else if (sex.equals("女")) {
                param.setSex(1);
            }
            param.setAge(Integer.parseInt(age));
            param.setTel(phone);
            param.setIDNumber(id);
            param.setCompanyName(team);
            param.setClaimIDs(ClaimIDs);
            // 1: POST request
            HttpRequest communicator = new HttpRequest(SignInfoActivity.this, 1);
            return communicator.request("https://api.example/api/VolunteerActivity/ActivityApplyPersonSave?Token=" + AppContents.getUserInfo().getSessionId() + "&VolunteerActivityId=" + VolunteerActivityId, param, Addmodify.class);
        }

        @Override
        protected void onPostExecute(Addmodify result) {
            super.onPostExecute(result);
            // On success a fixed toast is shown and the screen closes; on failure the server's
            // message is shown. A null response shows nothing.
            if (result != null) {
                if (result.getState()) {
                    Toast.makeText(SignInfoActivity.this, "认领成功!", Toast.LENGTH_SHORT).show();

                    hintKeyBoard();
                    finish();

                } else {
                    Toast.makeText(SignInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            // Reset on every outcome, so both onResume and the confirm view return to normal.
            posting = false;
            setEnable(true);
        }
    }
}
