/*
 * Runs the main screen: five bottom buttons over a non-swipeable ViewPager holding five fragments.
 * The layout and the fragment set are chosen by fixed string-literal comparisons. The selected
 * index lives in the application's tabHostId, shared by the click listener, the broadcast receiver
 * and setCurrentPage; setTabState recolors the buttons from it. On start it also registers an
 * ACTION_MAIN receiver for switching tabs, warns when offline and offers an update. A double press
 * of back exits the process.
 */
package com.lorsario.handheld.longgang.page;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.UserCenterActivity;
import com.lorsario.handheld.longgang.app.YuQingActivity;
import com.lorsario.handheld.longgang.app.ZhengqiActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.page.mine.MineActivity;
import com.lorsario.handheld.longgang.test.ReTaoChengFragment;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.util.NetUtils;
import com.lorsario.handheld.longgang.view.ViewPagerNoScroll;
import com.lorsario.handheld.longgang.yanbian.YanBianZhiBoActivity;
import com.lorsario.handheld.longgang.yanbian.YanbianMainActivity;
import com.lorsario.handheld.longgang.yintan.BaseNewActivity;
import com.lorsario.handheld.longgang.yintan.HengyangMainActivityScroll;
import com.lorsario.handheld.longgang.yintan.YingtanActsActivity;
import com.lorsario.handheld.longgang.yintan.zst.YingtanZSTFragment;
import com.totyu.lib.util.LogUtil;

import java.util.ArrayList;

/**
 * 底部切换
 *
 */
public class TransactionMainTabAct extends BaseNewActivity{
	/**
	 * Buttons map to pager indices in this order: mBut0→0, mBut1→1, mBut3→2, mBut4→3, mBut5→4, so
	 * view suffixes do not match indices.
	 */
	public LinearLayout mBut0, mBut1, mBut2, mBut4, mBut5;
	public View mBut3;
	private AheadNews2Application myApp;
	ArrayList<Fragment> fragments;

	private ViewPagerNoScroll viewPager;

	private SecondtabActivity newsFragment;
	public ImageView mIv0, mIv1, mIv2, mIv3, mIv4, mIv5;
	public TextView mTv0, mTv1, mTv2, mTv3, mTv4, mTv5;
	/**
	 * The select colors are overwritten with themeColor in onCreate; the unselect color is set by
	 * the layout branch.
	 */
	private String textUnselectColor = "#969696";
	private String textSelectColor = "#e76414";
	private String iconSelectColor = "#e76414";
	private String themeColor;
	/**
	 * Time of the back press that last showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private View top_view;
	private View line;
	private MessageBroadcastReceiver myReceiver = null;
	private LinearLayout home_bottom;
	boolean isAllStatusBarWhite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These compare fixed literals, so the result never changes: the third branch
		// (activity_yanbian_tab) is taken. initFragment and MyListener use the same tests, which
		// keeps the layout and the fragment list paired.
		if ("8673".equals("8112") || "2132".equals("8112")){
			setContentView(R.layout.yingtan_main_tab_activity);
			textUnselectColor = "#777777";
		} else if ("8607".equals("8112")) {
			setContentView(R.layout.activity_tabmain_jwt);
			textUnselectColor = "#969696";
		} else if ("8112".equals("8112")){
			setContentView(R.layout.activity_yanbian_tab);
			textUnselectColor = "#969696";
			isAllStatusBarWhite = true;
		} else {
			setContentView(R.layout.activity_main_tab);
			textUnselectColor = "#969696";
		}
		myApp = (AheadNews2Application) getApplication();
		// Must be a color string Color.parseColor accepts, since it becomes both select colors
		// parsed below.
		themeColor = AppContents.getParameters().getThemeColor();

		top_view = findViewById(R.id.top_view);
		line = findViewById(R.id.line_main);
		// 状态栏
		if (isAllStatusBarWhite){
			ImmersionBar.with(this).statusBarColor(themeColor).titleBar(R.id.top_view).init();
		}else {
			ImmersionBar.with(this).statusBarColor(themeColor).titleBar(R.id.top_view).init();
		}

		home_bottom = (LinearLayout) findViewById(R.id.home_bottom);

		viewPager = (ViewPagerNoScroll) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();

		textSelectColor = themeColor;
		iconSelectColor = themeColor;
		// The index lives on the application object and outlives this activity, so it is reset to
		// match the pager's first page.
		myApp.tabHostId = 0;

		receiveBroadcast();

		// Must run before prepareView's coloring below, which marks tab 0 selected directly
		// instead of calling setTabState.
		initFragment();

		// 布置
		prepareView();
		mIv0.setColorFilter(Color.parseColor(iconSelectColor));
		mTv0.setTextColor(Color.parseColor(textSelectColor));
		if (!NetUtils.isConnected(this)) {
			dialog();
		}

		// Runs on every create, whether or not the network check above passed.
		gotoUpdate();

	}

	private void prepareView() {
		mBut0 = (LinearLayout) findViewById(R.id.main_tab0);
		mIv0 = (ImageView) findViewById(R.id.transaction_main_tab0_iv);
		mTv0 = (TextView) findViewById(R.id.transaction_main_tab0_tv);

		mBut1 = (LinearLayout) findViewById(R.id.main_tab1);
		mIv1 = (ImageView) findViewById(R.id.transaction_main_tab1_iv);
		mTv1 = (TextView) findViewById(R.id.transaction_main_tab1_tv);

		mBut3 = findViewById(R.id.main_tab3);
		mIv3 = (ImageView) findViewById(R.id.transaction_main_tab3_iv);
		mTv3 = (TextView) findViewById(R.id.transaction_main_tab3_tv);

		mBut4 = (LinearLayout) findViewById(R.id.main_tabf);
		mIv4 = (ImageView) findViewById(R.id.transaction_main_tab4);
		mTv4 = (TextView) findViewById(R.id.transaction_main_tv4);

		mBut5 = (LinearLayout) findViewById(R.id.main_tabv);
		mIv5 = (ImageView) findViewById(R.id.transaction_main_iv5);
		mTv5 = (TextView) findViewById(R.id.transaction_main_tv5);

		// One listener serves all five buttons and tells them apart by view id.
		final MyListener listener = new MyListener();
		mBut0.setOnClickListener(listener);
		mBut1.setOnClickListener(listener);
		mBut3.setOnClickListener(listener);
		mBut4.setOnClickListener(listener);
		mBut5.setOnClickListener(listener);
	}

	/**
	 * 底部的Fragment
	 */
	private void initFragment() {
		newsFragment = new SecondtabActivity();
		//一个tab一个fragment
		if ("8673".equals("8112") || "2132".equals("8112")){
			fragments.clear();
			fragments.add(new HengyangMainActivityScroll());
			fragments.add(newsFragment);
			fragments.add(new NewspaperXYX());
			fragments.add(new YingtanActsActivity());
			fragments.add(new MineActivity());
		} else if ("8607".equals("8112")) {
			fragments.clear();
			fragments.add(newsFragment);
			fragments.add(new YuQingActivity());
			fragments.add(new ZhengqiActivity());
			fragments.add(new FirsttabActivity());
			fragments.add(new UserCenterActivity());
		} else if ("8112".equals("8112")){
			fragments.clear();
			fragments.add(new YanbianMainActivity());
			fragments.add(new FirsttabActivity());
			fragments.add(new YingtanZSTFragment());
			fragments.add(new YanBianZhiBoActivity());
			fragments.add(new NewspaperXYX());
		}  else {
			fragments.clear();
			newsFragment = new SecondtabActivity();
			fragments.add(newsFragment);

			fragments.add(new FirsttabActivity());
			fragments.add(new ReTaoChengFragment());

			fragments.add(new FourthActivity());
			fragments.add(new MineActivity());
		}

		FragmentPagersAdapter adapter = new FragmentPagersAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// A limit of 5 is at least the four neighbours of any page in a five-page pager, so every
		// fragment is created up front and kept alive.
		viewPager.setOffscreenPageLimit(5); // 设置预加载
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int pos) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Only a MineActivity page gets the white bar with dark font; the list built by
				// the branch that runs has no such page, so the themed bar is used throughout.
				if (fragments.get(pos) instanceof MineActivity){
					// 个人中心 白底黑字
					ImmersionBar.with(TransactionMainTabAct.this).reset().statusBarDarkFont(true,0.2F).titleBar(R.id.top_view).statusBarColor(R.color.white).init();
				}else {
					if (isAllStatusBarWhite){
						ImmersionBar.with(TransactionMainTabAct.this).reset().statusBarColor(themeColor).titleBar(R.id.top_view).init();
					}else {
						ImmersionBar.with(TransactionMainTabAct.this).reset().statusBarColor(themeColor).titleBar(R.id.top_view).init();
					}
				}
			}
		});

		// 设置显示第一屏
		viewPager.setCurrentItem(0);
	}

	/**
	 * 底部tab
	 */
	private void setTabState() {
		// For tabHostId 0–4 exactly one slot is highlighted; any other value leaves all five
		// unselected.
		if (myApp.tabHostId == 0) {
			mIv0.setColorFilter(Color.parseColor(iconSelectColor));
			mTv0.setTextColor(Color.parseColor(textSelectColor));
		} else {
			mIv0.clearColorFilter();
			mTv0.setTextColor(Color.parseColor(textUnselectColor));
		}

		if (myApp.tabHostId == 1) {
			mIv1.setColorFilter(Color.parseColor(iconSelectColor));
			mTv1.setTextColor(Color.parseColor(textSelectColor));
		} else {
			mIv1.clearColorFilter();
			mTv1.setTextColor(Color.parseColor(textUnselectColor));
		}

		if (myApp.tabHostId == 2) {
			mIv3.setColorFilter(Color.parseColor(iconSelectColor));
			mTv3.setTextColor(Color.parseColor(textSelectColor));
		} else {
			mIv3.clearColorFilter();
			mTv3.setTextColor(Color.parseColor(textUnselectColor));
		}

		if (myApp.tabHostId == 3) {
			mIv4.setColorFilter(Color.parseColor(iconSelectColor));
			mTv4.setTextColor(Color.parseColor(textSelectColor));
		} else {
			mIv4.clearColorFilter();
			mTv4.setTextColor(Color.parseColor(textUnselectColor));
		}

		if (myApp.tabHostId == 4) {
			mIv5.setColorFilter(Color.parseColor(iconSelectColor));
			mTv5.setTextColor(Color.parseColor(textSelectColor));
		} else {
			mIv5.clearColorFilter();
			mTv5.setTextColor(Color.parseColor(textUnselectColor));
		}
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int tabid = view.getId();
			// An id matching none of the five leaves tabHostId unchanged, so the pager simply
			// re-selects the current page.
			if (tabid == R.id.main_tab0) {
				myApp.tabHostId = 0;
			}
			if (tabid == R.id.main_tab1) {
				myApp.tabHostId = 1;
			}
			if (tabid == R.id.main_tab3) {
				myApp.tabHostId = 2;
			}
			if (tabid == R.id.main_tabf) {
				myApp.tabHostId = 3;
			}
			if (tabid == R.id.main_tabv) {
				myApp.tabHostId = 4;
			}
			// For the first configuration only: tapping the tab holding the news fragment also
			// resets it to category 0; setCurrentPage already moves the pager, so the two lines
			// below repeat that harmlessly.
			if ("8673".equals("8112") || "2132".equals("8112")){
				if (fragments.get(myApp.tabHostId) instanceof SecondtabActivity) {
					setCurrentPage(myApp.tabHostId, 0);
				}
			}
			setTabState();
			viewPager.setCurrentItem(myApp.tabHostId);
		}
	}

	private void receiveBroadcast() {
		// The null check prevents a second registration; onDestroy unregisters and clears the
		// field so the pair stays balanced.
		if (myReceiver == null) {
			myReceiver = new MessageBroadcastReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			registerReceiver(myReceiver, filter);
		}
	}

	/**
	 * Moves the shared index, the pager and the colors together, then forwards the category id to
	 * newsFragment.
	 */
	public void setCurrentPage(int tabid, int clsid) {
		myApp.tabHostId = tabid;
		viewPager.setCurrentItem(myApp.tabHostId);
		setTabState();
		newsFragment.setCurrentPage(clsid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	public class MessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only msg 0 acts. tabIndex must lie in 0..size-1: with five fragments, 5 or -1 is
				// ignored. Any exception, such as a null action, is caught and logged instead of
				// reaching the system.
				if (intent.getAction().equals(Intent.ACTION_MAIN)) {
					int ms = intent.getIntExtra("msg", 0);
					switch (ms) {
					case 0:
						int tabid = intent.getIntExtra("tabIndex", 0);
						int clsid = intent.getIntExtra("classifyid", 0);
						if (tabid >= 0 && tabid < fragments.size()) {
							setCurrentPage(tabid, clsid);
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log("url", e.getMessage());
			}
		}
	}

	/**
	 * 更新提示 使用选项
	 */
	public void gotoUpdate() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(TransactionMainTabAct.this);
		// Shown only when the local version is older than myApp.appVersion. The message removes
		// literal backslash-r pairs and turns literal backslash-n pairs into newlines; a null info
		// prints as "null".
		if (compareVersion(getResources().getString(R.string.version_name), myApp.appVersion) < 0) {
			dialog.setTitle(R.string.app_name).setMessage(String.valueOf(myApp.appUpdateInfo).replace("\\r", "").replace("\\n", "\n"))
					.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							myApp.updateApk(myApp.appUrl);
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.update_wait, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		}
	}


	/**
	 * Compares two dotted versions part by part, numbers as numbers, so 1.9 is older than 1.10.
	 */
	private static int compareVersion(String local, String remote) {
		// Splits on dots, and missing parts count as "0": "2" vs "2.0" gives 0. Numeric parts
		// compare by value: "1.9" vs "1.10" gives 9 vs 10, so negative. Mixed parts compare as
		// text ignoring case: "1.0b" vs "1.0a" is positive. A digit run beyond the range of long
		// makes parseLong throw.
		String[] a = local.split("\\."), b = remote.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareToIgnoreCase(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	//网络判断弹框
	private void dialog()  {
		new CustomDialog.Builder(this).setTitle("温馨提示").setMessage("当前没有网络，请检查网络设置!")
				.setNegativeButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						// Builds above SDK 10 open the wireless settings action; older ones target
						// the settings class by name. This button does not dismiss the dialog.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

						} else {
							intent = new Intent();
							intent.setClassName("com.android.settings",
									"com.android.settings.WirelessSettings");
						}
						startActivity(intent);
					}
				}).setPositiveButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create(this).show();
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 拦截返回键
		// The first press, or any press more than 2000 ms after the last toast, shows the toast
		// and records the time. A second press within 2000 ms finishes, clears the activity list
		// and ends the process. Example: presses at 0 and 1500 ms exit; at 0 and 2500 ms show a
		// second toast.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), R.string.warn_exit_msg, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				myApp.clearActivityList();// 清空Activity表
				System.exit(0);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// 隐藏菜单栏
	public void titleGone() {
		// Hides the bottom bar, the top view and the divider together; titleVisible restores the
		// same three.
		home_bottom.setVisibility(View.GONE);
		top_view.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	// 展示菜单栏
	public void titleVisible() {
		home_bottom.setVisibility(View.VISIBLE);
		top_view.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}

}
