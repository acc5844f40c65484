/*
 * Settings screen for the signed-in user: onCreate reads the theme colour and the IsTemp flag from
 * the "PrefsFile" preferences, binds views in initViews, then wires each row's click handler in
 * find. Nickname, sex, password and feedback edits are collected in dialogs that start AsyncTask
 * subclasses; these post to the user API with the session token, and their onPostExecute updates
 * labels, the shared user info or preferences on the UI thread. IsTemp, re-read in onResume,
 * decides whether phone linking, platform binding and password change open directly or a
 * bind-phone dialog appears instead. Logout clears login info, saved credentials and third-party
 * authorizations before closing the screen.
 */
package com.lorsario.handheld.longgang.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.common.AccessTokenKeeper;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.common.Settings;
import com.lorsario.handheld.longgang.net.data.ChangePasswordParam;
import com.lorsario.handheld.longgang.net.data.CommonResults;
import com.lorsario.handheld.longgang.net.data.FacilityParam;
import com.lorsario.handheld.longgang.net.data.FeedbackParam;
import com.lorsario.handheld.longgang.newparam.NiChengParam;
import com.lorsario.handheld.longgang.result.UserInResult;
import com.lorsario.handheld.longgang.util.BindPhoneDialog;
import com.lorsario.handheld.longgang.util.CommonMethod;
import com.lorsario.handheld.longgang.util.CommonUtils;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.util.NetUtils;
import com.lorsario.handheld.longgang.util.ScreenUtils;
import com.lorsario.handheld.longgang.view.MyToast;
import com.totyu.lib.util.LogUtil;
import com.totyu.lib.communication.http.HttpRequest;
import com.totyu.lib.view.BaseOnClickListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class SettingActivity extends SlipRightActivity {
    public static final String TAG = null;
    private String strName;
    private TextView nicheng_name;
    private ImageView setback;
    private TextView ne_sex;
    private EditText xing_password;
    private EditText pre_password;
    private EditText firm_pass;
    /**
     * Old, new and confirmation passwords as trimmed by the confirm handler in dialog();
     * FeedbackTask.onPreExecute hashes oldpass and newpass from these fields.
     */
    private String oldpass;
    private String newpass;
    private String firmpas;
    private ArrayList<String> namelist = new ArrayList();
    /**
     * Nickname sent by NiChengTask: set in doInBackground and read back in onPostExecute to update
     * the label and preferences.
     */
    private String User_nc;
    /**
     * Sex label ("男" or "女") chosen in the bottom list: written by SexItemTask.doInBackground and
     * read in its onPostExecute.
     */
    private String nsex;
    /**
     * Feedback text from the feedback dialog; SubmitCommentTask reads it on its background thread.
     */
    private String msg;
    private Button exit;
    private SharedPreferences settings;
    private CommonUtils commonUtils;
    private FrameLayout titleBg;
    private String themeColor;
    private ImageView mImageNetwork;
    private TextView mTextMag;
    private RelativeLayout pass_word;
    private RelativeLayout clear_message;
    private RelativeLayout sex_item;
    private RelativeLayout nichen;
    private RelativeLayout yijian;
    private RelativeLayout about;
    private RelativeLayout linkPhoneNum;
    private TelephonyManager tm;
    private TextView linkPhone;
    /**
     * Preference "IsTemp" (default 0). A value of 1 sends the phone row to SettingLinkPhone and
     * the password and platform rows to BindPhoneDialog; 0 shows the stored phone number and
     * allows password change and platform binding.
     */
    private int IsTemp;
    private RelativeLayout bindOtherPlat;
    private UMShareAPI mShareAPI = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        // Mode 0 is Context.MODE_PRIVATE; the same preferences object holds the theme, IsTemp,
        // saved credentials, SinaFlag and uptime.
        settings = this.getSharedPreferences("PrefsFile", 0);
        // Every themed view passes this through Color.parseColor, so a stored value must be in a
        // form that method accepts, such as "#e76414".
        themeColor = settings.getString("ThemeColor", "#e76414");
        //setting activity沉浸式状态栏设置
        ScreenUtils.setTranslucentStatus(this, findViewById(R.id.layout_All), themeColor);

        mShareAPI = UMShareAPI.get(this);
        IsTemp = settings.getInt("IsTemp", 0);

        // strName must be read before initViews, which writes it into the nickname label.
        strName = getIntent().getStringExtra("name");
        // initViews has to run before find: find attaches listeners to the view fields that
        // initViews assigns, and the other order would throw NullPointerException.
        initViews();
        find();
    }

    private void find() {
        // Kept for getLine1Number, which SubmitCommentTask calls when it builds the device report.
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        setback.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        linkPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With IsTemp 1 the user goes to link a phone; any other value shows a toast
                // saying a phone is already bound.
                if (IsTemp == 1) {
                    //跳转到关联手机号
                    Intent intent = new Intent(SettingActivity.this, SettingLinkPhone.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "已绑定手机号", Toast.LENGTH_SHORT).show();
                }

            }
        });
        bindOtherPlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlinked accounts are asked to bind a phone first; only IsTemp other than 1
                // reaches the platform-binding screen.
                if (IsTemp == 1) {
                    new BindPhoneDialog(SettingActivity.this).showDialog();
                } else {
                    Intent intent = new Intent(SettingActivity.this, SettingBindPlatform.class);
                    startActivity(intent);
                }
            }
        });
        commonUtils = new CommonUtils();
        //添加昵称
        nichen.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                dia();
            }
        });
        //判断性别
        if (AppContents.getUserInfo().getSex() != null && AppContents.getUserInfo().getSex() == true) {
            ne_sex.setText("男");
        } else if (AppContents.getUserInfo().getSex() != null && AppContents.getUserInfo().getSex() == false) {
            ne_sex.setText("女");
        } else {
            ne_sex.setText("");
        }

        sex_item.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                String[] str = {"男", "女"};
                mdighot(str);
            }
        });
        pass_word.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                // Changing the password needs a bound account (IsTemp 0); otherwise the bind-phone
                // dialog is shown in its place.
                if (IsTemp == 0) {
                    dialog();
                } else {
                    new BindPhoneDialog(SettingActivity.this).showDialog();
                }

            }
        });
        about.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivityForResult(intent, 0);

            }
        });
        yijian.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                diaplog();
            }
        });

        exit.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                //清空用户信息
                AppContents.getUserInfo().clearLoginInfo();

                SharedPreferences.Editor editor = settings.edit();
                editor.remove("dataname");
                editor.remove("datapwd");
                editor.commit();

                // Both revocations report to umDeleteListener, whose callbacks are empty, so the
                // outcome is not checked before the screen finishes.
                mShareAPI.deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, umDeleteListener);
                mShareAPI.deleteOauth(SettingActivity.this, SHARE_MEDIA.QQ, umDeleteListener);
                // SinaFlag 1 marks a stored access token; it is cleared through AccessTokenKeeper
                // and the flag reset to 0 so the next logout skips this step.
                if (settings.getInt("SinaFlag", 0) == 1) {
                    AccessTokenKeeper.clear(SettingActivity.this);
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putInt("SinaFlag", 0);
                    edit.commit();
                }

                // The login screen opens only when the application's logcode is 1; in every case
                // this screen finishes afterwards.
                if (application.logcode == 1) {
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
                finish();
            }
        });
        //设置wifi
        mImageNetwork = (ImageView) findViewById(R.id.setting_network);
        // The toggle reflects the "load photos only on Wi-Fi" preference: the on icon is tinted in
        // the theme colour, the off icon has its tint removed.
        if (AppContents.getPreferences().isLoadPhotoOnlyWifi()) {
            mImageNetwork.setImageResource(R.drawable.btn_on);
            mImageNetwork.setColorFilter(Color.parseColor(themeColor));
        } else {
            mImageNetwork.setImageResource(R.drawable.btn_off);
            mImageNetwork.clearColorFilter();
        }
        mImageNetwork.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                operate(v);
            }
        });
        //清除缓存
        clear_message.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                // Confirmation dialog; only "是" clears data, "否" just dismisses.
                Dialog dialog = new AlertDialog.Builder(SettingActivity.this)
                        .setTitle("是否清除缓存？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int which) {
                                // Deletes the two WebView databases and the app cache, marks the
                                // news and photo tops to be cleared, refreshes the size label from
                                // fetch(), and resets "uptime" to 0.
                                deleteDatabase("webview.db");
                                deleteDatabase("webviewCache.db");
                                CommonUtils.cleanCache();
                                AppContents.getPreferences().setClearNewsTop(true);
                                AppContents.getPreferences().setClearPhotoTop(true);
                                mTextMag.setText(fetch() + " M");
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putInt("uptime", 0);
                                editor.commit();
                                di.dismiss();
                            }

                        }).create();
                dialog.show();
            }
        });
    }

    //意见反馈
    private void diaplog() {
        // Feedback dialog: empty text shows the needcentpn toast; other text is kept in msg and
        // submitted by SubmitCommentTask.
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setSubmitOnClickListener(new CustomDialog.SubmitOnClickListener() {
                    @Override
                    public void click(String str) {
                        msg = str;
                        int line1Number = msg.getBytes().length;
                        if (msg == null || msg.length() <= 0) {
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.needcentpn), Toast.LENGTH_SHORT).show();
                        } else {
                            new SubmitCommentTask().execute();
                        }
                    }
                })
                .createFeedBackDialog(SettingActivity.this);
        dialog.show();
    }

    //获取手机号码
    private String getLine1Number() {
        // Asks the telephony service for the line number only when it reports a non-empty device
        // id; otherwise null is returned and sent as the telephone number.
        String number = null;
        String imei = tm.getDeviceId();
        if (imei != null && !imei.equals("")) {
            number = tm.getLine1Number();
        }
        return number;
    }

    //性别选择框
    private void mdighot(String[] str) {
        // Bottom-list dialog for sex; the clicked position indexes the local two-item list, so 0
        // sends "男" and 1 sends "女" to SexItemTask.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final ArrayList<String> nsex = new ArrayList<String>();
        nsex.add("男");
        nsex.add("女");
        builder.setTitle(getResources().getString(R.string.mansex))
                .setDialogListItemClickLister(new CustomDialog.DialogListItemClickLister() {
                    @Override
                    public void itemClick(int position, String str) {
                        // With no connection a toast is shown and no request is made.
                        if (NetUtils.isConnected(SettingActivity.this)) {
                            SexItemTask task = new SexItemTask("https://api.newsapp.example/api/User/Update");
                            task.execute(nsex.get(position));

                        } else {
                            MyToast.showToast(SettingActivity.this, "网络不给力！").show();
                        }
                    }
                });
        CustomDialog customDialog = builder.createBottomList(SettingActivity.this, nsex);
        customDialog.show();
    }

    //点击wifi
    protected void operate(View v) {
        // Only clicks on the Wi-Fi toggle count: it flips the stored preference and swaps the icon
        // and tint to match the new state.
        if (v == mImageNetwork) {
            if (AppContents.getPreferences().isLoadPhotoOnlyWifi()) {
                mImageNetwork.setImageResource(R.drawable.btn_off);
                mImageNetwork.clearColorFilter();
                AppContents.getPreferences().setLoadPhotoOnlyWifi(false);
            } else {
                mImageNetwork.setImageResource(R.drawable.btn_on);
                mImageNetwork.setColorFilter(Color.parseColor(themeColor));
                AppContents.getPreferences().setLoadPhotoOnlyWifi(true);
            }
        }
    }

    //获取缓存数据
    private String fetch() {
        // Returns the cache size as text for the " M" label: the size is divided by 1024 twice and
        // rounded half-up to two decimals, so 1,234,567 gives 1.17737… and shows "1.18"; 3,145,728
        // gives "3.0", because String.valueOf drops trailing zeros. A size of 0 or less returns
        // "0".
        String title = "0";
        if (CommonUtils.getCacheSize() > 0) {
            Double sd = Double.valueOf(String.valueOf(CommonUtils.getCacheSize())) / 1024 / 1024;
            BigDecimal b = new BigDecimal(sd);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            title = String.valueOf(f1);
        }
        return title;
    }

    /**
     * Looks up every row and label and applies the theme colour; the exit button's background is
     * cast to GradientDrawable, so the layout must give it a shape drawable.
     */
    private void initViews() {
        titleBg = (FrameLayout) findViewById(R.id.title_bg);
        titleBg.setBackgroundColor(Color.parseColor(themeColor));

        ne_sex = (TextView) findViewById(R.id.need_six);
        nichen = (RelativeLayout) findViewById(R.id.nichen_Layout);
        nicheng_name = (TextView) findViewById(R.id.nc_name);
        nicheng_name.setText(strName);
        sex_item = (RelativeLayout) findViewById(R.id.sex_layout);
        pass_word = (RelativeLayout) findViewById(R.id.xgpass_word);
        clear_message = (RelativeLayout) findViewById(R.id.clear_mess);   //清除缓存
        mTextMag = (TextView) findViewById(R.id.view_messmag);
        mTextMag.setText(fetch() + " M");
        about = (RelativeLayout) findViewById(R.id.about_layout);
        yijian = (RelativeLayout) findViewById(R.id.yijian_layout);
        exit = (Button) findViewById(R.id.exit_finish);
        ((GradientDrawable) exit.getBackground()).setColor(Color.parseColor(themeColor));

        setback = (ImageView) findViewById(R.id.setting_back);
        linkPhoneNum = (RelativeLayout) findViewById(R.id.link_phoneNum);
        linkPhone = (TextView) findViewById(R.id.linkPhone);
        linkPhone.setTextColor(Color.parseColor(themeColor));
        bindOtherPlat = (RelativeLayout) findViewById(R.id.bind_otherPlatform);
    }

    /**
     * Password dialog sized from the display: on a 1080×1920 screen it is 1152 high (0.6) and 864
     * wide (0.8).
     */
    private void dialog() {
        final Dialog dialog = new Dialog(this, R.style.dia);
        dialog.setContentView(R.layout.modify_passlog);
        dialog.setCancelable(true);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
        // These fields are reassigned each time the dialog opens, so the confirm handler always
        // reads the current dialog's inputs.
        pre_password = (EditText) dialog.findViewById(R.id.pre_pass);
        xing_password = (EditText) dialog.findViewById(R.id.xing_pass);
        firm_pass = (EditText) dialog.findViewById(R.id.setfirm_pass);
         /*编辑框取消监听 */
        Button cel = (Button) dialog.findViewById(R.id.qcell_image);
        ((GradientDrawable) cel.getBackground()).setColor(Color.parseColor(themeColor));
        cel.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                dialog.dismiss();
            }

        });
         /* 编辑确定监听 */
        Button sure = (Button) dialog.findViewById(R.id.psure_img);
        ((GradientDrawable) sure.getBackground()).setColor(Color.parseColor(themeColor));
        sure.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                // Checks run in order and stop at the first failure: connection, non-empty old
                // password, non-empty new password, new length 6 to 16, non-empty confirmation,
                // then confirmation equal to new; for example "abc12" fails the length check.
                if (!NetUtils.isConnected(SettingActivity.this)) {
                    MyToast.showToast(SettingActivity.this, "网络不给力！").show();
                    return;
                }
                oldpass = pre_password.getText().toString().trim();
                newpass = xing_password.getText().toString().trim();
                firmpas = firm_pass.getText().toString().trim();

                if (oldpass.length() == 0) {
                    Toast.makeText(SettingActivity.this, R.string.qiyumima, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newpass.length() == 0) {
                    Toast.makeText(SettingActivity.this, R.string.innewmma, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newpass.length() < 6 || newpass.length() > 16) {
                    Toast.makeText(SettingActivity.this, "密码格式不正确，请重新输入！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (firmpas.length() == 0) {
                    Toast.makeText(SettingActivity.this, R.string.infirmpass, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!newpass.equals(firmpas)) {
                    Toast.makeText(SettingActivity.this, R.string.warn_inpass, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the request runs; FeedbackTask takes the passwords from
                // the fields set just above.
                dialog.dismiss();
                new FeedbackTask().execute();
            }
        });
    }

    //设置昵称
    private void dia() {
        // Nickname dialog: empty input shows the nullnc toast and leaves the dialog open; other
        // input closes it and, when online, is sent by NiChengTask.
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle("修改昵称")
                .setShowEdt(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setEditTextStrListener("确定", new CustomDialog.EditTextStrListener() {
                    @Override
                    public void getEditStr(Dialog dialog, String str) {
                        if (str.length() == 0) {
                            Toast.makeText(SettingActivity.this, R.string.nullnc, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();
                        if (NetUtils.isConnected(SettingActivity.this)) {
                            NiChengTask task = new NiChengTask("https://api.newsapp.example/api/User/Update");
                            task.execute(str);
                        } else {
                            MyToast.showToast(SettingActivity.this, "网络不给力！").show();
                        }
                    }
                }).create(SettingActivity.this);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IsTemp = settings.getInt("IsTemp", 0);
        if (IsTemp == 0) {
            linkPhone.setText(AppContents.getUserInfo().getTel());
        } else {
            linkPhone.setText("关联手机号");
        }
    }

    //昵称修改
    private class NiChengTask extends AsyncTask<String, Void, UserInResult> {
        private String mUrl;

        public NiChengTask(String url) {
            this.mUrl = url;
        }

        @Override
        protected UserInResult doInBackground(String... params) {
            HttpRequest client = new HttpRequest(SettingActivity.this, 1);
            NiChengParam niChengParam = new NiChengParam();
            niChengParam.setUser_RealName(params[0]);
            niChengParam.setNewsPaperGroupId(Integer.parseInt("8112"));
            niChengParam.setNewsPaperIdx(Integer.parseInt("8112"));

            if (AppContents.getUserInfo().getSex() != null && AppContents.getUserInfo().getSex() == true) {
                niChengParam.setSex(1);
            } else if (AppContents.getUserInfo().getSex() != null && AppContents.getUserInfo().getSex() == false) {
                niChengParam.setSex(0);
            }
            niChengParam.setUser_Name(AppContents.getUserInfo().getUserName());
            User_nc = params[0];

            UserInResult result = client.request(mUrl + "?token=" + AppContents.getUserInfo().getSessionId(),
                    niChengParam, UserInResult.class);
            LogUtil.log(TAG, params[0] + ">>User_RealName" + Integer.parseInt("8112") + ">>NewsPaperGroupId" + Integer.parseInt("8112")
                    + "NewsPaperIdx>>" + AppContents.getUserInfo().getUserName() + "Phone>>" + AppContents.getUserInfo().getSex() + ">>SEX");
            LogUtil.log(TAG, mUrl);
            return result;
        }

        @Override
        protected void onPostExecute(UserInResult result) {
            super.onPostExecute(result);
            // A null result shows nothing. Integer division maps codes 40000–49999 to 4, e.g.
            // 40001 / 10000 = 4, which opens the login screen; code 0 applies the new nickname;
            // the server message is shown in every case.
            if (result != null) {
                int code = result.getCode();
                if (code / 10000 == 4) {
                    Toast.makeText(SettingActivity.this, R.string.need_login, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(
                            SettingActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_up_out);
                } else if (code == 0) {
                    nicheng_name.setText(User_nc);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("PREF_KEY_USERNAME", User_nc);
                    editor.commit();
                }
                Toast.makeText(SettingActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //改变密码
    private class FeedbackTask extends AsyncTask<URL, Void, CommonResults> {

        private String newencryption;
        private String oldencryption;

        @Override
        protected void onPreExecute() {
            newencryption = CommonUtils.MD5(newpass);
            oldencryption = CommonUtils.MD5(oldpass);
        }

        @Override
        protected CommonResults doInBackground(URL... params) {
            HttpRequest client = new HttpRequest(SettingActivity.this, 1);
            ChangePasswordParam changePwdParam = new ChangePasswordParam();
            changePwdParam.setOldPwd(oldencryption);
            changePwdParam.setNewPwd(newencryption);
            String userName = AppContents.getUserInfo().getUserName();
            String sessionId = AppContents.getUserInfo().getSessionId();
            CommonResults results = client.request("https://api.newsapp.example/api/User/UpdatePassword?Token=" + AppContents.getUserInfo().getSessionId(),
                    changePwdParam, CommonResults.class);
            return results;
        }

        @Override
        protected void onPostExecute(final CommonResults results) {
            // Code 0 shows the message and closes the settings screen; other codes only show the
            // message; a null result shows nothing.
            if (results != null && results.getCode() == 0) {
                Toast.makeText(SettingActivity.this, results.getMessage(),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (results != null) {
                Toast.makeText(SettingActivity.this, results.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 发送意见
    private class SubmitCommentTask extends AsyncTask<URL, Void, CommonResults> {

        @Override
        protected CommonResults doInBackground(URL... params) {
            HttpRequest client = new HttpRequest(SettingActivity.this, 1);
            FeedbackParam feedbackParam = new FeedbackParam();
            feedbackParam.setUid(String.valueOf(AppContents.getUserInfo().getUserId()));
            feedbackParam.setToken(AppContents.getUserInfo().getSessionId());
            feedbackParam.setMobilePhone(AppContents.getUserInfo().getUserName());
            feedbackParam.setDetail(msg);
            feedbackParam.setNewspaperGroupIdx("8112");

            FacilityParam feParam = new FacilityParam();
            // The device report collects the device id, phone number, "BRAND*MODEL" (brand A and
            // model B give "A*B"), OS release, location, screen size as "width*height" (e.g.
            // "1080*1920") and the stored uid.
            String imei = CommonMethod.getDeviceId(SettingActivity.this);
            feParam.setDeviceToken(imei);
            String tel = getLine1Number();
            feParam.setTelNumber(tel);
            String mobileplat = Build.BRAND + "*" + Build.MODEL;
            feParam.setMobileplat(mobileplat);
            String osVer = Build.VERSION.RELEASE;
            feParam.setOsVer(osVer);
            String gps = AppContents.getDeviceInfo().getLocation();
            LogUtil.log(TAG, gps + ">AppContents.getDeviceInfo().getLocation()");
            feParam.setGPS(gps);
            String mobileType = "2";
            feParam.setMobileType(mobileType);
            feParam.setNewspaperGroupIdx("8112");
            feParam.setKey("YOUR_API_KEY");
            String screenPoints = Settings.DISPLAY_WIDTH + "*" + Settings.DISPLAY_HEIGHT;
            feParam.setScreenPoint(screenPoints);
            String uid = AppContents.getPreferences().getmBaiduUid();
            feParam.setUid(uid);
            String keyType = "3";
            feParam.setKeyType(keyType);

            // The device-info request goes first and its result is discarded; only the feedback
            // post's result reaches onPostExecute.
            CommonResults results = client.request("https://api.newsapp.example/api/Device/SaveDetailInfo", feParam,
                    CommonResults.class);
            CommonResults results2 = client.request("https://api.newsapp.example/api/Feedback/Post", feedbackParam,
                    CommonResults.class);
            if (results2 == null) {
                return null;
            }
            return results2;
        }

        @Override
        protected void onPostExecute(final CommonResults results) {
            // Success and failure both show the server message; a null result shows nothing.
            if (results != null) {
                if (results.getCode() == 0) {
                    Toast.makeText(SettingActivity.this, results.getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this, results.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //修改性别
    private class SexItemTask extends AsyncTask<String, Void, UserInResult> {
        private String mUrl;

        public SexItemTask(String url) {
            this.mUrl = url;
        }

        @Override
        protected UserInResult doInBackground(String... params) {
            // The label maps to 1 for "男" and 0 for "女"; only sex is set on the parameter object
            // before posting with the session token.
            NiChengParam niChengParam = new NiChengParam();
            nsex = params[0];
            if (nsex.equals("男")) {
                niChengParam.setSex(1);
            } else if (nsex.equals("女")) {
                niChengParam.setSex(0);
            }
            HttpRequest client = new HttpRequest(SettingActivity.this, 1);
            UserInResult result = client.request(mUrl + "?token=" + AppContents.getUserInfo().getSessionId(),
                    niChengParam, UserInResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(UserInResult result) {
            super.onPostExecute(result);
            // Same code handling as NiChengTask: 40000–49999 opens login, 0 applies the change
            // (label plus the Boolean in the user info), and the server message is shown for any
            // non-null result.
            if (result != null) {
                int code = result.getCode();
                if (code / 10000 == 4) {
                    Toast.makeText(SettingActivity.this, R.string.need_login, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(
                            SettingActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_up_out);
                } else if (code == 0) {
                    ne_sex.setText(nsex);
                    if (nsex.equals("男")) {
                        AppContents.getUserInfo().setSex(true);
                    } else if (nsex.equals("女")) {
                        AppContents.getUserInfo().setSex(false);
                    }
                }
                Toast.makeText(SettingActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapter over a string array: one row per entry, and the id is the position.
     */
    public class ListViewAdapter extends BaseAdapter {
        private String[] calls;
        private int index;

        //将数据赋值给ListViewAdapter中的数组
        public ListViewAdapter(String[] calls) {
            this.calls = calls;
        }

        @Override
        public int getCount() {
            return calls.length;
        }

        @Override
        public Object getItem(int position) {
            return calls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the selected position and asks attached views to redraw.
         */
        public void setMySelection(int position) {
            index = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                //此处相当于layoutInflater.inflate();
                convertView = View.inflate(getApplicationContext(), R.layout.callshop_item, null);
                holder = new ViewHolder();
                holder.listitemte = (TextView) convertView.findViewById(R.id.call_shopitem);
                convertView.setTag(holder);
            }
            holder.listitemte.setText(calls[position]);
            return convertView;
        }
    }

    /**
     * Holds the row's text view so recycled rows skip the lookup.
     */
    class ViewHolder {
        TextView listitemte;
    }

    /**
     * Listener passed to the logout revocations; each callback is empty, so start, completion,
     * error and cancel all pass silently.
     */
    private UMAuthListener umDeleteListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
}
