/*
 * Builds the "mine" screen, which shows a login panel or the user's profile, points, daily sign-in
 * state and feature entries, and handles phone and third-party login. Each onResume, and each
 * online pull-to-refresh, runs UserTokenTask; it checks the stored session token against the
 * server and fills the profile views and the shared AppContents user. Clicks go through the single
 * onClick switch: most entries first pass isLogin. Third-party login runs through the share SDK's
 * umAuthListener, then CheckThreePlatTask, which stores the login and starts UserTokenTask. Fields
 * such as plat, isThrid, popupWindow and the share strings are written by one callback and read by
 * a later one, so the order of these steps matters.
 */
package com.lorsario.handheld.longgang.page.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.AppInvitationActivity;
import com.lorsario.handheld.longgang.app.BaseActivity;
import com.lorsario.handheld.longgang.app.CaptureActivity;
import com.lorsario.handheld.longgang.app.InteractiveActivity;
import com.lorsario.handheld.longgang.app.LoginActivity;
import com.lorsario.handheld.longgang.app.MineTaskToActivity;
import com.lorsario.handheld.longgang.app.MyHuoActivity;
import com.lorsario.handheld.longgang.app.RegisterH5Activity;
import com.lorsario.handheld.longgang.app.ShangChenbiActivity;
import com.lorsario.handheld.longgang.app.SettingActivity;
import com.lorsario.handheld.longgang.app.SwitchWeatherCityActivity;
import com.lorsario.handheld.longgang.app.WebServiceActivity;
import com.lorsario.handheld.longgang.app.YiWuInteractiveActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.common.UserInfo;
import com.lorsario.handheld.longgang.data.GetUserInfoResult;
import com.lorsario.handheld.longgang.data.NewsContent;
import com.lorsario.handheld.longgang.net.data.CheckThreePlatParam;
import com.lorsario.handheld.longgang.net.data.CheckThreePlatResult;
import com.lorsario.handheld.longgang.net.data.NewCurrentWeatherResult;
import com.lorsario.handheld.longgang.page.MineCollectActivity;
import com.lorsario.handheld.longgang.page.TalkaboutActivity;
import com.lorsario.handheld.longgang.pullto.PullToRefreshLayout;
import com.lorsario.handheld.longgang.result.UserInResult;
import com.lorsario.handheld.longgang.tcact.MyOrderListActivity;
import com.lorsario.handheld.longgang.util.BindPhoneDialog;
import com.lorsario.handheld.longgang.util.CommonMethod;
import com.lorsario.handheld.longgang.util.NetUtils;
import com.lorsario.handheld.longgang.util.PopupWindowUtils;
import com.lorsario.handheld.longgang.view.CircleTransform;
import com.lorsario.handheld.longgang.view.MyToast;
import com.lorsario.handheld.longgang.yanbian.MyVolunteerActivity;
import com.lorsario.handheld.longgang.yintan.life.MySubmitActivity;
import com.totyu.lib.communication.http.HttpRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * The activity is its own click listener, so every clickable view registered in initView is
 * handled by one switch on the view id.
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {

  private RelativeLayout rlShowUser;
  /**
   * These view references are filled once in initView and used later by the async tasks'
   * onPostExecute methods, which run on the UI thread.
   */
  private ImageView myPic, loginPhone, loginWX, loginQQ, loginSina, weatherIcon;
  private TextView myName, myCoins, myCollection, myOrders, myComments,
      myPiontExchange, myInviteCode, myReport, mySetting, scan, myActivity,
      myPublish, weatherCity, weatherTemperature;
  private LinearLayout myTuijian, llWeather, llShowLogin;
  private SharedPreferences preferences;
  /**
   * Both are set by UserTokenTask and forwarded to UserSettingActivity and SettingActivity; they
   * stay null until that task has succeeded once.
   */
  private String imagePath, realName;

  /**
   * Set in onClick just before authorization starts; umAuthListener.onComplete reads this field,
   * not its platform argument, to pick the platform string for CheckThreePlatTask.
   */
  private SHARE_MEDIA plat;
  /**
   * Kept as a field so UserTokenTask can dismiss a dialog that is still open before it may show a
   * new one.
   */
  private Dialog dialogLogin;
  private PullToRefreshLayout refreshLayout;
  /**
   * Set by CheckThreePlatTask.onPreExecute and dismissed at the end of its onPostExecute, on every
   * branch.
   */
  private PopupWindow popupWindow;
  /**
   * Sharing data for the invitation screen, copied from the user info response; until
   * UserTokenTask succeeds they are null and are passed on as null.
   */
  private String viteCode, fine_url, activityName, description;
  private PopupWindowUtils popWindow;
  private RelativeLayout title_bg;
  private String themeColor;
  private TextView tvSignIn;
  private View view_line;
  /**
   * Mirrors the server's sign-in flag; UserTokenTask sets it from the response and NeedSignTask
   * sets it to true after a successful sign-in.
   */
  private boolean isSign = false;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_my);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    // Must be read before initView, which uses it for the WeChat login switch and for themeColor.
    preferences = getSharedPreferences("PrefsFile", MODE_PRIVATE);
    themeColor = AppContents.getParameters().getThemeColor();
    // Assigned here, before any click or activity result can use it; the field initializer at its
    // declaration leaves it null.
    mShareAPI = UMShareAPI.get(this);
    // initView comes last because it needs both preferences and themeColor.
    initView();
  }

  /**
   * 初始化界面
   */
  private void initView() {
    // 全屏窗口界面
    View view = findViewById(R.id.layout_All);
    // Loading popup over the whole layout; CheckThreePlatTask shows it while a third-party login
    // is being checked.
    popWindow = new PopupWindowUtils(this, view, "正在登录···");

    findViewById(R.id.mode_byback).setOnClickListener(this);
    title_bg = (RelativeLayout) findViewById(R.id.title_bg);
    // themeColor is also used for the weather icon tint and for the unsigned state of the sign-in
    // button.
    title_bg.setBackgroundColor(Color.parseColor(themeColor));
    llShowLogin = (LinearLayout) findViewById(R.id.linear_showlogin);
    loginPhone = (ImageView) findViewById(R.id.login_phone);
    loginPhone.setOnClickListener(this);
    loginSina = (ImageView) findViewById(R.id.login_sina);
    loginSina.setOnClickListener(this);
    loginWX = (ImageView) findViewById(R.id.login_WX);
    loginWX.setOnClickListener(this);
    // A stored value of 0 turns WeChat login off; a missing key defaults to 1, which leaves it on.
    boolean isOpen = preferences.getInt("IsOpenWechatLogin", 1) == 0;
    if (isOpen) {
      loginWX.setImageResource(R.drawable.weixin_logo_gray);
      // This runs after setOnClickListener, which makes a view clickable again, so the order keeps
      // the grayed icon from responding.
      loginWX.setClickable(false);
    }
    loginQQ = (ImageView) findViewById(R.id.login_QQ);
    loginQQ.setOnClickListener(this);
    rlShowUser = (RelativeLayout) findViewById(R.id.relative_showuser);
    myPic = (ImageView) findViewById(R.id.iv_mypic);
    myPic.setOnClickListener(this);
    myName = (TextView) findViewById(R.id.my_name);
    myName.setOnClickListener(this);
    myCoins = (TextView) findViewById(R.id.my_coins);
    myCoins.setOnClickListener(this);
    tvSignIn = (TextView) findViewById(R.id.tv_gotosign);
    tvSignIn.setOnClickListener(this);
    myCollection = (TextView) findViewById(R.id.my_collection);
    myCollection.setOnClickListener(this);
    myOrders = (TextView) findViewById(R.id.my_orders);
    myOrders.setOnClickListener(this);
    myComments = (TextView) findViewById(R.id.my_comments);
    myComments.setOnClickListener(this);
    myPiontExchange = (TextView) findViewById(R.id.my_points_exchange);
    myPiontExchange.setOnClickListener(this);
    myPublish = (TextView) findViewById(R.id.tv_my_publish);
    myPublish.setOnClickListener(this);
    // The last comparison is between two equal literals, so the condition is true and the publish
    // entry is always shown.
    if ("8673".equals("8112") || "2132".equals("8112")
        || "8112".equals("8112")) {
      myPublish.setVisibility(View.VISIBLE);
    } else {
      myPublish.setVisibility(View.GONE);
    }
    myActivity = (TextView) findViewById(R.id.tv_my_activity);
    myActivity.setOnClickListener(this);
    findViewById(R.id.tv_my_volunteer).setOnClickListener(this);
    // The volunteer entry gets a listener but is hidden, so its click case can only run if it is
    // made visible elsewhere.
    findViewById(R.id.tv_my_volunteer).setVisibility(View.GONE);
    myTuijian = (LinearLayout) findViewById(R.id.linear_my_recommend);
    myTuijian.setOnClickListener(this);
    myInviteCode = (TextView) findViewById(R.id.tv_my_invitecode);
    myReport = (TextView) findViewById(R.id.tv_my_report);
    myReport.setOnClickListener(this);
    mySetting = (TextView) findViewById(R.id.tv_my_setting);
    mySetting.setOnClickListener(this);
    scan = (TextView) findViewById(R.id.tv_my_scan);
    view_line = findViewById(R.id.view_line);

    // Neither comparison matches, so the else branch runs and shows scan, its divider and the
    // three third-party login icons.
    if ("8673".equals("8112") || "2132".equals("8112")) {
      scan.setVisibility(View.GONE);
      view_line.setVisibility(View.GONE);
      loginQQ.setVisibility(View.GONE);
      loginSina.setVisibility(View.GONE);
      loginWX.setVisibility(View.GONE);
    } else {
      scan.setVisibility(View.VISIBLE);
      view_line.setVisibility(View.VISIBLE);
      loginQQ.setVisibility(View.VISIBLE);
      loginSina.setVisibility(View.VISIBLE);
      loginWX.setVisibility(View.VISIBLE);
    }
    scan.setOnClickListener(this);
    llWeather = (LinearLayout) findViewById(R.id.linear_weather);
    // The first comparison is true, so the weather block is hidden and scan, made visible just
    // above, ends up hidden as well.
    if ("8112".equals("8112") || "8673".equals("8112")
        || "2132".equals("8112")) {
      llWeather.setVisibility(View.GONE);
      scan.setVisibility(View.GONE);
    } else {
      llWeather.setVisibility(View.VISIBLE);
      scan.setVisibility(View.VISIBLE);
    }
    weatherCity = (TextView) findViewById(R.id.tv_weather_city);
    weatherCity.setOnClickListener(this);
    weatherTemperature = (TextView) findViewById(R.id.tv_weather_temperature);
    weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
    weatherIcon.setColorFilter(Color.parseColor(themeColor));

    refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    // Pulling down calls MyListener.onRefresh, which reloads the user info and the weather.
    refreshLayout.setOnRefreshListener(new MyListener());

  }

  /**
   * 设置是否已经签到
   *
   * @param isSign
   */
  private void setSignState(boolean isSign) {
    // Styles the sign-in button as a pill: in the signed state it is white and gray with no icon
    // and is disabled; otherwise it is theme-colored with the sign icon and is clickable.
    Drawable left = getResources().getDrawable(R.drawable.m_icon_sign);
    // 这一步必须要做,否则不会显示.
    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
    GradientDrawable gd = new GradientDrawable();
    // A radius of 90 is larger than half of a normal button height, so the ends become fully
    // round.
    gd.setCornerRadius(90);

    if (isSign) {
      gd.setColor(0xFFFFFFFF);    //背景色
      gd.setStroke(1, Color.parseColor("#dddddd"));
      tvSignIn.setBackgroundDrawable(gd);
      tvSignIn.setTextColor(Color.parseColor("#777777"));
      tvSignIn.setText("已签到");
      tvSignIn.setCompoundDrawables(null, null, null, null);
      // Disabling the button is what stops a second NeedSignTask once the server reports the user
      // has signed in.
      tvSignIn.setEnabled(false);
    } else {
      gd.setColor(Color.parseColor(themeColor));    //背景色
      tvSignIn.setBackgroundDrawable(gd);
      tvSignIn.setTextColor(Color.WHITE);
      tvSignIn.setText("签到");
      tvSignIn.setCompoundDrawables(left, null, null, null);
      tvSignIn.setEnabled(true);
    }
  }

  private void finishRefresh() {
    // The Handler is created on the UI thread, so the refresh ends there 100 ms after the data
    // arrives, not from the background thread.
    new Handler() {
      public void handleMessage(android.os.Message msg) {
        refreshLayout.refreshFinish(0);
      }
    }.sendEmptyMessageDelayed(0, 100);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on each return to the screen, including after LoginActivity or other started screens
    // close, so the profile is reloaded each time.
    loaddata();
  }

  private boolean isThrid = false;

  private void loaddata() {
    // isThrid is set when third-party authorization starts; the first resume afterwards skips one
    // token check and clears the flag, since CheckThreePlatTask will start UserTokenTask once the
    // login is stored.
    if (isThrid) {
      isThrid = false;
    } else {
      // 检查会话状态是否有效
      new UserTokenTask().execute();
    }

    // 读取界面显示
    setState();
  }

  /**
   * 设置视图状态
   */
  public void setState() {
    // The view depends only on whether a session id is stored: an empty one shows the login icons
    // and the default avatar, a non-empty one shows the profile.
    if (AppContents.getUserInfo().getSessionId().length() <= 0) {
      llShowLogin.setVisibility(View.VISIBLE);
      rlShowUser.setVisibility(View.GONE);
      myPic.setImageResource(R.drawable.pic);
      myName.setText(AppContents.getUserInfo().getUserName());
    } else {
      llShowLogin.setVisibility(View.GONE);
      rlShowUser.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 显示登录状态已过期对话框
   */
  private void showDialogLogin() {
    // Shown by UserTokenTask when the server reports the token is no longer valid.
    dialogLogin = new Dialog(this, R.style.dia);
    dialogLogin.setContentView(R.layout.device_warn);
    dialogLogin.setCancelable(true);

    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
    WindowManager.LayoutParams l = dialogLogin.getWindow().getAttributes();
    // The dialog takes a fixed share of the screen; on a 1080×1920 display it is 864 pixels wide
    // and 384 high.
    l.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
    l.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

    dialogLogin.getWindow().setAttributes(l);
    dialogLogin.show();

    TextView title = (TextView) dialogLogin.findViewById(R.id.device_up);
    title.setText(R.string.relogin);
    Button cell = (Button) dialogLogin.findViewById(R.id.warn_cell);
    cell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 取消
        dialogLogin.dismiss();
        // Only when mApplication.logcode equals 1 does cancelling still open the login screen; in
        // every case the session is cleared and the view falls back to the login panel.
        if (mApplication.logcode == 1) {
          // 打开登录界面
          Intent intent = new Intent(MyActivity.this, LoginActivity.class);
          startActivityForResult(intent, 0);
          overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
        AppContents.getUserInfo().setSessionId("");
        setState();
      }
    });
    Button sure = (Button) dialogLogin.findViewById(R.id.warn_sure);
    sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 登录
        dialogLogin.dismiss();
        // 打开登录界面
        Intent intent = new Intent(MyActivity.this, LoginActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Entries wrapped in isLogin open their screen only with a session; isLogin itself opens
    // LoginActivity otherwise.
    switch (v.getId()) {
      case R.id.iv_mypic:
      case R.id.my_name:
        if (isLogin()) {
          // 修改头像
          Intent intent = new Intent(MyActivity.this, UserSettingActivity.class);
          intent.putExtra("REALNAME", realName);
          intent.putExtra("IMAGEURL", imagePath);
          startActivity(intent);
        }
        break;
      // 积分
      case R.id.my_coins:
        // Points, sign-in, report, setting and scan skip the login check.
        Intent intentPoint = new Intent(MyActivity.this, MineTaskToActivity.class);
        intentPoint.putExtra("type", 4);
        startActivity(intentPoint);
        break;
      // 签到
      case R.id.tv_gotosign:
        // The request uses whatever session id is stored at the time of the click.
        new NeedSignTask().execute();
        break;
      // 我的收藏
      case R.id.my_collection:
        if (isLogin()) {
          Intent intent = new Intent(MyActivity.this, MineCollectActivity.class);
          startActivity(intent);
        }
        break;
      // 商城订单
      case R.id.my_orders:
        if (isLogin()) {
          Intent intent = new Intent(MyActivity.this, MyOrderListActivity.class);
          startActivity(intent);
        }
        break;
      // 我的评论
      case R.id.my_comments:
        if (isLogin()) {
          Intent intentComents = new Intent(MyActivity.this, TalkaboutActivity.class);
          startActivity(intentComents);
        }
        break;
      // 积分兑换
      case R.id.my_points_exchange:
        if (isLogin()) {
          Intent intentChange = new Intent(MyActivity.this, ShangChenbiActivity.class);
          startActivity(intentChange);
        }
        break;
      // 我的投稿
      case R.id.tv_my_publish:
        if (isLogin()) {
          Intent intentPublish = new Intent(MyActivity.this, MySubmitActivity.class);
          startActivity(intentPublish);
        }
        break;
      // 我的活动
      case R.id.tv_my_activity:
        if (isLogin()) {
          Intent intentActivity = new Intent(MyActivity.this, MyHuoActivity.class);
          startActivity(intentActivity);
        }
        break;
      // 我的志愿者
      case R.id.tv_my_volunteer:
        if (isLogin()) {
          Intent intent = new Intent(MyActivity.this, MyVolunteerActivity.class);
          startActivity(intent);
        }
        break;
      // 推荐有奖
      case R.id.linear_my_recommend:
        if (isLogin()) {
          // A temporary account, with a non-zero isTemp from the last user info response, gets the
          // bind-phone dialog instead of the invitation screen.
          if (AppContents.getUserInfo().getIsTemp() == 0) {
            Intent intentInvite = new Intent(MyActivity.this, AppInvitationActivity.class);
            intentInvite.putExtra("DESCRIPTION", description);
            intentInvite.putExtra("VITECODE", viteCode);
            intentInvite.putExtra("FINEURL", fine_url);
            intentInvite.putExtra("ACTIVITYNAME", activityName);
            startActivity(intentInvite);
          } else {
            new BindPhoneDialog(this).showDialog();
          }
        }
        break;
      // 我要爆料
      case R.id.tv_my_report:
        // The literals differ, so the report entry always opens InteractiveActivity.
        if ("8112".equals("8002")) {
          startActivity(new Intent(MyActivity.this, YiWuInteractiveActivity.class)); //三同互动界面
          overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        } else {
          startActivity(new Intent(MyActivity.this, InteractiveActivity.class)); //原版互动界面
          overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
        break;
      // 设置
      case R.id.tv_my_setting:
        Intent intentSetting = new Intent(MyActivity.this, SettingActivity.class);
        intentSetting.putExtra("name", realName);
        startActivity(intentSetting);
        break;
      // 二维码
      case R.id.tv_my_scan:
        Intent openCameraIntent = new Intent(this,
            CaptureActivity.class);
          // Request code 1 routes the scanner's result to the scan branch of onActivityResult.
          startActivityForResult(openCameraIntent, 1);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        break;
      case R.id.login_phone:
        // 手机登录
        Intent intentLogin = new Intent(MyActivity.this, LoginActivity.class);
        // Request code 0 has no branch in onActivityResult; the following onResume reloads the
        // profile instead.
        startActivityForResult(intentLogin, 0);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);// 从底部往上滑效果
        break;
      case R.id.login_sina:
        // plat must be set before doOauthVerify because the completion callback reads it to choose
        // the platform name.
        plat = SHARE_MEDIA.SINA;
        mShareAPI.doOauthVerify(MyActivity.this, plat, umAuthListener);

        // Makes the next onResume skip its token check.
        isThrid = true;
        break;
      case R.id.login_WX:
        plat = SHARE_MEDIA.WEIXIN;
        mShareAPI.doOauthVerify(MyActivity.this, plat, umAuthListener);
        isThrid = true;
        break;
      case R.id.login_QQ:
        plat = SHARE_MEDIA.QQ;
        mShareAPI.doOauthVerify(MyActivity.this, plat, umAuthListener);
        isThrid = true;
        break;
      case R.id.mode_byback:
        finish();
        break;
      case R.id.tv_weather_city:
        // Request code 2 routes the city screen's result codes 4 to 6 to onActivityResult.
        startActivityForResult(new Intent(MyActivity.this,
            SwitchWeatherCityActivity.class), 2);
        break;
    }
  }

  /**
   * 显示天气信息
   */
  private void showWeather() {
    // A known device city takes priority and is also saved as the weather city; otherwise the last
    // saved weather city is used.
    if (AppContents.getDeviceInfo().getCity() != null
        && AppContents.getDeviceInfo().getCity().length() > 0) {
      new GetWeatherTask().execute(AppContents.getDeviceInfo().getCity());
      AppContents.getParameters().setWeatherCity(AppContents.getDeviceInfo().getCity());
    } else {
      new GetWeatherTask().execute(AppContents.getParameters().getWeatherCity());
    }
  }

  @Override
  public boolean isLogin() {
    // Besides answering, a failed check opens LoginActivity, so callers only need to test the
    // result.
    if (AppContents.getUserInfo().getSessionId() != null
        && AppContents.getUserInfo().getSessionId().length() > 0) {
      return true;
    } else {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
      overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
      return false;
    }
  }

  /**
   * 处理扫码与切换城市界面的返回结果
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is passed to the share SDK first, which is how third-party authorization
    // results reach umAuthListener.
    mShareAPI.onActivityResult(requestCode, resultCode, data); // 得到的初始化后的mShareAPI调用回调方法
    // Stays empty when no data or no scan extra came back.
    String scanResult = "";
    if (data != null) {
      if (data.hasExtra("INTENT_SCAN_CODE_RESULT")) {
        scanResult = data.getStringExtra("INTENT_SCAN_CODE_RESULT");
      }
    }
    if (requestCode == 1) {
      // Result code 2 opens the scanned text as a web page, and 3 shows it as plain text in a
      // dialog with a confirm button.
      switch (resultCode) {
        case 1:
          NewsContent newscontent = new HttpRequest(this, 2).request(scanResult, null, NewsContent.class);
          break;
        case 2:
          Intent intent = new Intent();
          intent.setClass(this, WebServiceActivity.class);
          intent.putExtra("INTENT_LINK_URL", scanResult);
          intent.putExtra("INTENT_LINK_TITLE", getString(R.string.browser));
          startActivity(intent);
          break;
        case 3:
          AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
          builder.setTitle(R.string.app_name);
          builder.setMessage(scanResult);
          builder.setPositiveButton(R.string.confirm,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                  di.dismiss();
                }
              });
          builder.show();
          break;
        default:
          break;
      }
    }
    if (requestCode == 2) {

      // 4 fetches weather for the device's city, 5 for the chosen weather city, each only when the
      // network is up; 6 reloads the user info.
      switch (resultCode) {
        case 4:// 定位中
          if (NetUtils.isConnected(this)) {
            new GetWeatherTask().execute(AppContents.getDeviceInfo()
                .getCity());
          } else {
            Toast.makeText(this, "当前网络出错，获取不到天气！",
                Toast.LENGTH_SHORT).show();
          }
          break;
        case 5:// 切换城市
          if (NetUtils.isConnected(this)) {
            new GetWeatherTask().execute(AppContents.getParameters()
                .getWeatherCity());
          } else {
            Toast.makeText(this, "当前网络出错，获取不到天气！",
                Toast.LENGTH_SHORT).show();
          }
          break;
        case 6:// 重新登录
          // 重新获取数据
          new UserTokenTask().execute();
          break;
        default:
          break;
      }
    }
  }

  /**
   * 获取用户信息 异步访问
   */
  private class UserTokenTask extends AsyncTask<URL, Void, GetUserInfoResult> {

    @Override
    protected GetUserInfoResult doInBackground(URL... params) {
      // The session token goes in the query string; an empty token is still sent, and the server's
      // code decides the outcome.
      HttpRequest access = new HttpRequest(MyActivity.this, 2);
      GetUserInfoResult result = access.request(
          "https://api.newsapp.example/"
              + "api/User/GetUserinfoByToken?Token="
              + AppContents.getUserInfo()
              .getSessionId(), null, GetUserInfoResult.class);
      return result;
    }

    @Override
    protected void onPostExecute(GetUserInfoResult result) {
      super.onPostExecute(result);

      // The pull-to-refresh spinner is ended whatever the response was, including null.
      finishRefresh();
      //对话框不为空时，消掉更好的转换
      if (dialogLogin != null) {
        dialogLogin.dismiss();
      }

      if (result != null) {
        int status = result.getCode();
        // 判断是否过期
        if (status / 10000 == 4) {
          showDialogLogin();
          AppContents.getUserInfo().clearLoginInfo();
          setState();
        } else if (status == 0) {
          // 显示图片
          if (result.getIntegral() > 0) {
            MyToast.showImageToast(MyActivity.this, R.drawable.icon_toast_scdl, "每日登录", result.getIntegral()).show();
          }
          if (result.getData() != null) {
            AppContents.getUserInfo().setSex(result.getData().getSex());
            realName = result.getData().getUser_RealName();
            // The real name is shown if it is non-empty; otherwise the user name, and if that is
            // also empty the label is cleared.
            if (realName.length() > 0) {
              myName.setText(realName);
            } else {
              String nickName = result.getData().getUser_Name();
              if (nickName.length() > 0) {
                myName.setText(nickName);
              } else {
                myName.setText("");
              }
            }
            // Points and sign-in state come from the expand block; without it the previous points
            // text and sign-in button stay unchanged.
            GetUserInfoResult.Data.Expand expand = result.getData().getExpand();
            if (expand != null) {
              myCoins.setText(expand.getIntegralCount() + " 积分");// getIntegralCount
              // 是否签到
              if (expand.getIsSignIn() == 1) {
                isSign = true;
              } else {
                isSign = false;
              }

              setSignState(isSign);
            }
            myInviteCode.setText("邀请码：" + result.getData().getInviteCode());
            // A path that does not start with "http" is treated as relative and prefixed with the
            // CMS host, so "/upload/a.jpg" becomes that host plus "/upload/a.jpg"; Glide loads it
            // with the application context, using the default picture as both placeholder and
            // error image, cropped to a circle.
            imagePath = result.getData().getImage();
            // 图片路径的兼容性
            if (imagePath != null && imagePath.length() > 0 && (!imagePath.startsWith("http"))) {
              imagePath = "https://cms.newsapp.example" + imagePath;
            }
            // 显示图片
            Glide.with(getApplicationContext()).load(imagePath).asBitmap()
                .placeholder(R.drawable.pic).error(R.drawable.pic)
                .transform(new CircleTransform(MyActivity.this)).into(myPic);
            // 记录是否绑定过第三方账号，方便绑定与解绑
            AppContents.getUserInfo().setIsBindQQ(result.getData().getIsBindQQ());
            AppContents.getUserInfo().setIsBindWeChat(result.getData().getIsBindWeChat());
            AppContents.getUserInfo().setIsBindWeiBo(result.getData().getIsBindWeiBo());
            // isTemp is what the recommend entry checks to decide between the invitation screen
            // and phone binding.
            AppContents.getUserInfo().setIsTemp(result.getData().getIsTemp());
            // 分享url
            fine_url = result.getData().getShareUrl();
            // 邀请码
            viteCode = result.getData().getInviteCode();
            // These share fields and viteCode are only passed on when the recommend entry is
            // clicked.
            activityName = result.getData().getShareTitle();
            description = result.getData().getShareDescription();

          }
        }
      }
    }
  }

  /**
   * 签到
   */
  private class NeedSignTask extends AsyncTask<URL, Void, UserInResult> {

    @Override
    protected UserInResult doInBackground(URL... params) {
      // Same token-in-query request shape as UserTokenTask, aimed at the sign-in endpoint.
      HttpRequest access = new HttpRequest(MyActivity.this, 2);
      UserInResult result = access.request(
          "https://api.newsapp.example/"
              + "api/User/SignIn?Token="
              + AppContents.getUserInfo().getSessionId(), null,
          UserInResult.class);
      return result;
    }

    @Override
    protected void onPostExecute(UserInResult result) {
      super.onPostExecute(result);

      if (result != null) {
        int status = result.getCode();
        // On success the button switches to signed at once, then UserTokenTask reloads the profile
        // so the points total matches the server.
        if (status == 0) {
          if (result.getIntegral() > 0) {
            MyToast.showImageToast(MyActivity.this, R.drawable.icon_toast_mrqd, "每日签到", result.getIntegral()).show();
          } else {
            Toast.makeText(MyActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                .show();
          }
          isSign = true;
          setSignState(isSign);
          // The reload also reapplies the server's sign-in flag to the button.
          new UserTokenTask().execute();
        } else {
          Toast.makeText(MyActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
              .show();
        }
      }
    }
  }

  /**
   * 获取天气信息 异步访问
   */
  private class GetWeatherTask extends AsyncTask<String, Void, NewCurrentWeatherResult> {

    /**
     * Created fresh for each task in onPreExecute and cleared after the lookup, so nothing is kept
     * between runs.
     */
    Properties mProperties;
    private String mCity;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      mProperties = new Properties();
    }

    @Override
    protected NewCurrentWeatherResult doInBackground(String... params) {
      NewCurrentWeatherResult result = null;

      try {
        // The raw city resource is a properties file that maps city names to weather ids.
        InputStream cities = MyActivity.this.getResources().openRawResource(R.raw.city);
        mProperties.load(cities);
        cities.close();
        // 根据城市名字获取城市代码，再通过城市代码访问
        String cityId = mProperties.getProperty(params[0], "101280601");


        // Kept so onPostExecute can show the name that was asked for rather than the id.
        mCity = params[0];
        mProperties.clear();
        String url = "https://api.newsapp.example/" + "api/Region/GetWeather?Id=" + cityId;
        HttpRequest access = new HttpRequest(MyActivity.this, 2);
        result = access.request(url, null, NewCurrentWeatherResult.class);
      } catch (Exception e) {
        // 出错时返回 null
      }
      // Any failure, a null city name that makes the property lookup throw, or a failed stream or
      // request, gives null, and onPostExecute then leaves the weather views as they were.
      return result;
    }

    @Override
    protected void onPostExecute(NewCurrentWeatherResult result) {
      if (result != null) {
        int status = result.getCode();
        // 如果是成功,解析内容
        if (status == 0) {
          // Only code 0 updates the views; any other code leaves the previous weather shown.
          String type = result.getData().getType();
          String temperatureLow = result.getData().getTempLow();

          String temperatureHigh = result.getData().getTempHigh();
          weatherCity.setText(mCity);
          // Low 18 and high 25 display as "18℃~25℃".
          weatherTemperature.setText(temperatureLow + "℃" + "~"
              + temperatureHigh + "℃");
          // The weather type is compared against string resources in order, and the first match
          // picks the icon; a null or empty type leaves the current icon.
          if (type != null && type.length() > 0) {
            if (type.equals(getResources().getString(R.string.baoyu))) {
              weatherIcon.setImageResource(R.drawable.heavy_rain_icon_big);
            } else if (type
                .equals(getResources().getString(R.string.dayu))) {
              weatherIcon.setImageResource(R.drawable.heavy_rain_icon);
            } else if (type.equals(getResources().getString(
                R.string.zhongyu))) {
              weatherIcon
                  .setImageResource(R.drawable.moderate_rain_icon);
            } else if (type.equals(getResources().getString(
                R.string.leizhengyu))) {
              weatherIcon
                  .setImageResource(R.drawable.thunder_shower_icon);
            } else if (type.equals(getResources()
                .getString(R.string.zhyu))) {
              weatherIcon.setImageResource(R.drawable.showers);
            } else if (type.equals(getResources()
                .getString(R.string.xiaoyu))) {
              weatherIcon.setImageResource(R.drawable.light_rain_icon);
            } else if (type.equals(getResources().getString(
                R.string.yujiaxue))) {
              weatherIcon.setImageResource(R.drawable.sleet_icon);
            } else if (type
                .equals(getResources().getString(R.string.yuyu))) {
              weatherIcon
                  .setImageResource(R.drawable.moderate_rain_icon);
            } else if (type.equals(getResources().getString(
                R.string.baoxue))) {
              weatherIcon.setImageResource(R.drawable.heavy_snow_big);
            } else if (type
                .equals(getResources().getString(R.string.daxue))) {
              weatherIcon.setImageResource(R.drawable.heavy_snow);
            } else if (type.equals(getResources().getString(
                R.string.zhongxue))) {
              weatherIcon.setImageResource(R.drawable.moderate_snow);
            } else if (type.equals(getResources().getString(
                R.string.xiaoxuey))) {
              weatherIcon.setImageResource(R.drawable.light_snow);
            } else if (type
                .equals(getResources().getString(R.string.xuey))) {
              weatherIcon.setImageResource(R.drawable.moderate_snow);
            } else if (type.equals(getResources().getString(
                R.string.taifen))) {
              weatherIcon.setImageResource(R.drawable.typhoon_icon);
            } else if (type.equals(getResources().getString(
                R.string.duoyun))) {
              weatherIcon.setImageResource(R.drawable.cloudy_icon2);
            } else if (type.equals(getResources().getString(
                R.string.yiny))) {
              weatherIcon.setImageResource(R.drawable.cloudy_icon);
            } else {
              // Any type that none of the strings above match falls back to the sunny icon.
              weatherIcon.setImageResource(R.drawable.sunny_icon);
            }
          }
        }
      }
    }
  }

  /**
   * Sends a third-party token and id to the server to log in; on success it stores the session,
   * otherwise it deletes the SDK authorization for that platform.
   */
  private class CheckThreePlatTask extends
      AsyncTask<URL, Void, CheckThreePlatResult> {
    private String AccessToken;
    private String OpenId;
    private String platForm;

    /**
     * platForm must be "wechat", "qq" or "weibo"; any other value skips every authorization
     * cleanup branch in onPostExecute.
     */
    public CheckThreePlatTask(String AccessToken, String OpenId, String platForm) {
      this.AccessToken = AccessToken;
      this.OpenId = OpenId;
      this.platForm = platForm;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Each login attempt shows the loading popup.
      popupWindow = popWindow.showPop();
    }

    @Override
    protected CheckThreePlatResult doInBackground(URL... params) {
      //登录方式 微信登录传wechat，weibo登录传weibo，QQ登录传qq

      CheckThreePlatParam params1 = new CheckThreePlatParam("8112", CommonMethod.getDeviceId(MyActivity.this), platForm, AccessToken, OpenId);

      // The parameter object carries a fixed app code, the device id, the platform name, and the
      // token and id taken from the authorization data.
      HttpRequest access = new HttpRequest(MyActivity.this, 2);
      CheckThreePlatResult result = access
          .request("https://api.newsapp.example/"
                  + "api/Auth/CheckAccessToken",
              params1, CheckThreePlatResult.class);
      return result;
    }

    @Override
    protected void onPostExecute(CheckThreePlatResult tResult) {
      super.onPostExecute(tResult);
      if (tResult != null) {
        // The toast shows the raw code followed by the server message, on success and on failure
        // alike.
        Toast.makeText(MyActivity.this, tResult.getCode() + tResult.getMessage(), Toast.LENGTH_SHORT).show();
        if (tResult.getCode() == 0) {
          // The login fields are set twice: on a new UserInfo built from mApplication, with the id
          // turned into text and parsed back (123 becomes "123" and then 123L), and on the
          // AppContents user that setState and isLogin read.
          new UserInfo(mApplication).setLoginInfo(tResult
                  .getData().getUser_Name(), "",
              Long.parseLong(tResult.getData().getID() + ""), tResult.getData()
                  .getToken(), tResult.getData().getPhone());

          AppContents.getUserInfo().setLoginInfo(
              tResult.getData().getUser_Name(), "",
              tResult.getData().getID(),
              tResult.getData().getToken(), tResult.getData().getPhone());
          // The panels are switched here directly, without waiting for onResume or setState.
          llShowLogin.setVisibility(View.GONE);
          rlShowUser.setVisibility(View.VISIBLE);

          // 非临时账号时刷新用户信息，否则打开注册H5界面
          if (tResult.getData().getIsTemp() == 0) {
            new UserTokenTask().execute();
          } else {
            // 注册H5界面
            Intent intent = new Intent(MyActivity.this, RegisterH5Activity.class);
            intent.putExtra("INTENT_REGISTER_FLAG", 2);
            startActivity(intent);
          }
        } else {
          // A rejected login removes the platform's authorization through the share SDK;
          // umDeleteListener ignores every outcome.
          if ("qq".equals(platForm))
            mShareAPI.deleteOauth(MyActivity.this, SHARE_MEDIA.QQ,
                umDeleteListener);
          if ("wechat".equals(platForm))
            mShareAPI.deleteOauth(MyActivity.this, SHARE_MEDIA.WEIXIN,
                umDeleteListener);
          if ("weibo".equals(platForm))
            mShareAPI.deleteOauth(MyActivity.this, SHARE_MEDIA.SINA,
                umDeleteListener);
        }
      } else {

        // A null result, which is what the request gives when it fails, gets the same cleanup as a
        // rejected login.
        if ("qq".equals(platForm))
          mShareAPI.deleteOauth(MyActivity.this, SHARE_MEDIA.QQ,
              umDeleteListener);
        if ("wechat".equals(platForm))
          mShareAPI.deleteOauth(MyActivity.this, SHARE_MEDIA.WEIXIN,
              umDeleteListener);
        if ("weibo".equals(platForm))
          mShareAPI.deleteOauth(MyActivity.this, SHARE_MEDIA.SINA,
              umDeleteListener);
      }
      // Runs after every branch, so the loading popup never stays open after the check ends.
      if (popupWindow != null) {
        popupWindow.dismiss();
      }

    }
  }

  private UMShareAPI mShareAPI = null;
  /**
   * 1.登录
   */
  private UMAuthListener umAuthListener = new UMAuthListener() {
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action,
                           Map<String, String> data) {
      // 得到授权信息，授权成功返回进行登录和获取用户信息
      String msg = data.toString();
      // The map's text form looks like "{access_token=abc, openid=xyz}"; with the braces removed
      // and split on commas, each piece is one "key=value" entry.
      msg = msg.replace("{", "");
      msg = msg.replace("}", "");
      String arr[] = msg.split(",");
      String AccessToken = "", OpenId = "";
      String uid = "";
      // Later matching entries overwrite earlier ones, and keys that never appear leave their
      // value as an empty string.
      for (int x = 0; x < arr.length; x++) {
        // Each length threshold equals the key length plus its "=" (13 for access_token, 7 for
        // openid, 4 for uid), so only entries longer than that bare prefix are taken; the value is
        // the text after the last "=".
        if (arr[x].contains("access_token") && arr[x].length() > 13) {
          String y[] = arr[x].split("=");
          AccessToken = y[y.length - 1];
        }
        if (arr[x].contains("openid") && arr[x].length() > 7) {
          String y[] = arr[x].split("=");
          OpenId = y[y.length - 1];
        }
        if (arr[x].contains("uid") && arr[x].length() > 4) {
          String y[] = arr[x].split("=");
          uid = y[y.length - 1];
        }
      }
      //获取登录的平台信息
      if (plat == SHARE_MEDIA.WEIXIN) {
        // The platform comes from the plat field set in onClick.
        new CheckThreePlatTask(AccessToken, OpenId, "wechat")
            .execute();
      }
      if (plat == SHARE_MEDIA.QQ) {
        new CheckThreePlatTask(AccessToken, OpenId, "qq").execute();
      }
      if (plat == SHARE_MEDIA.SINA) {
        // Weibo sends uid in the OpenId slot, while WeChat and QQ send openid.
        new CheckThreePlatTask(AccessToken, uid, "weibo").execute();
      }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
      // A failed or cancelled authorization only shows a toast; isThrid stays set, so the next
      // onResume still skips one token check.
      Toast.makeText(MyActivity.this, "授权失败", Toast.LENGTH_SHORT)
          .show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
      Toast.makeText(MyActivity.this, "授权取消", Toast.LENGTH_SHORT)
          .show();
    }

  };

  /**
   * 2.解绑第三方账号
   */
  private UMAuthListener umDeleteListener = new UMAuthListener() {
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    // Every callback of this listener is empty, so the outcome of deleting an authorization is
    // never checked.
    @Override
    public void onComplete(SHARE_MEDIA platform, int action,
                           Map<String, String> data) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }

  };

  /**
   * Pull-down reloads the profile and the weather; pull-up has nothing to load and just ends.
   */
  public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
      // 下拉刷新操作
      if (!NetUtils.isConnected(MyActivity.this)) {
        // Offline, the login/user view is reset, a toast is shown and the refresh ends as failed;
        // no request runs.
        setState();
        MyToast.showToast(MyActivity.this, "网络不给力！").show();
        pullToRefreshLayout.refreshFinish(1);
      } else {
        // 请求数据
        new UserTokenTask().execute();

        // The weather request runs alongside the user info request, and only the user info one
        // ends the refresh spinner.
        showWeather();
      }

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
      // 加载操作
      new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
          // The load-more spinner is ended with code 0 after 100 ms, with no data loaded.
          pullToRefreshLayout.loadmoreFinish(0);
        }
      }.sendEmptyMessageDelayed(0, 100);
    }

  }
}
