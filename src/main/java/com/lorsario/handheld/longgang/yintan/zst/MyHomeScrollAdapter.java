/*
 * Shows one page of home-screen shortcuts and sends each tap to a screen chosen from the item's
 * protocol URL. The page is a slice of the shared names list, picked by index and number. getCount
 * rebuilds the slice, and getView reads that slice, so the list view must call getCount before any
 * getView. Some URLs start a GetColumnTask, which fetches column categories in the background and
 * then opens ModeNewActivity with them. Links that need a login first ask the HasLoginListener.
 */
package com.lorsario.handheld.longgang.yintan.zst;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.CityPlayActivity;
import com.lorsario.handheld.longgang.app.InteractiveActivity;
import com.lorsario.handheld.longgang.app.ModeNewActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.common.Constants;
import com.lorsario.handheld.longgang.data.ClassifyInfo;
import com.lorsario.handheld.longgang.data.ClassifyList;
import com.lorsario.handheld.longgang.net.data.ClassifyParam;
import com.lorsario.handheld.longgang.page.BaseFragmentActivity;
import com.lorsario.handheld.longgang.rmrb.RmrbWebFragment;
import com.lorsario.handheld.longgang.test.ReTaoChengFragment;
import com.lorsario.handheld.longgang.yanbian.AllTravelActivity;
import com.lorsario.handheld.longgang.yanbian.ExpertlectureActivity;
import com.lorsario.handheld.longgang.yanbian.YanBianZSTActivity;
import com.lorsario.handheld.longgang.yintan.life.LifeServiceListActivity;
import com.lorsario.handheld.longgang.yintan.life.YingtanLifeActivity;
import com.lorsario.handheld.longgang.yintan.news.YingtanWlwzActivity;
import com.lorsario.handheld.longgang.yintan.result.YingtanMainResult;
import com.lorsario.handheld.longgang.yintan.service.YingtanServiceActivity;
import com.totyu.lib.util.LogUtil;
import com.totyu.lib.communication.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyHomeScrollAdapter extends BaseAdapter {

	private String TAG = "MyHomeScrollAdapter";
	/**
	 * The full shortcut list shared by every page; this adapter only reads it.
	 */
	private List<YingtanMainResult.Heads> names = new ArrayList<YingtanMainResult.Heads>();
	
	/**
	 * Page index (zero-based) and items per page; page index covers names[index*number,
	 * (index+1)*number).
	 */
	private int index,number;// 取数量
	private Activity context;
	/**
	 * The current page's slice, rebuilt by getCount and read by getItem and getView.
	 */
	private ArrayList<YingtanMainResult.Heads> list;

	public MyHomeScrollAdapter(Activity context, List<YingtanMainResult.Heads> names, int index,
			int number) {
		super();
		this.context = context;
		this.names = names;
		this.index = index;
		this.number = number;
	}

	/**
	 * Rebuilds the slice each time and caps its end at names.size(); with index 1, number 8 and 12
	 * names, end is min(16, 12) = 12, so items 8..11 are taken and the count is 4.
	 */
	@Override
	public int getCount() {
		list = new ArrayList<>();
		int end = (index + 1) * number < names.size() ? (index + 1) * number
				: names.size();// 防止数组越界
		for (int i = index * number; i < end; i++)
			list.add(names.get(i));
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Prefixes compared against the lowercased protocol URL, so these must stay lowercase to
	 * match.
	 */
	private String LifePepsi = "aheading://lifepepsi/index";
	private String MobileGovBiz = "aheading://mobilegovbiz/index";
	private String ServiceHall = "aheading://servicehall/index";
	private String NotImplemented = "aheading://notimplemented";

	private String ReportNewsSubmit = "aheading://reportnews/submit";
	private String ThePartyMedia = "aheading://thepartymedia";
	private String ChuanXiSuo = "aheading://propagandaxistation/index";
	private String Volunteer = "aheading://volunteer/index";
	/**
	 * Unlike the others these have capitals, so they are matched with contains on the raw URL, not
	 * the lowercased one.
	 */
	private String Expert = "Aheading://SpecialistExplain/Index";
	private String Etiquette = "Aheading://Etiquette/Index";
	private String LvYouXinZhou = "aheading://travelxingzhou/index";
	private String TongCity = "aheading://cityactivity/index";
	private String TaoCity = "aheading://taocity/index";
	/**
	 * Filled by GetColumnTask.onPostExecute and passed to ModeNewActivity as extras; cleared on
	 * every fetch, so a newer fetch overwrites an older one.
	 */
	private ArrayList<Integer> ColumnIdlist = new ArrayList<Integer>();
	private ArrayList<String> namelist = new ArrayList<String>();
	private ArrayList<String> mUrls = new ArrayList<String>();
	/**
	 * Keeps the last non-empty category response; an empty or failed fetch leaves it unchanged.
	 */
	private ClassifyList mClassifys=new ClassifyList();
	/**
	 * Matched with contains rather than startsWith, so these can sit anywhere in the URL.
	 */
	private String YanbianVolunteer="yanbian/yanbvolunteer";
	private String YanbianLvYou="yanbian/lvyou";
	private String Recruit="aheading://lifepepsi/classify";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.eveygird_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.service_icon);
			holder.name = (TextView) convertView.findViewById(R.id.service_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(list.get(position).getName());
		Glide.with(context).load(list.get(position).getImageUrl())
			.centerCrop().error(R.drawable.default_image).placeholder(R.drawable.default_image).into(holder.icon);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Checks run in this order and the first match wins, so a URL that matches two
				// tests goes to the earlier one. getProtocolUrl must be non-null here, since every
				// test calls toLowerCase on it.
				LogUtil.log("myhome", "myhome:" + list.get(position).getProtocolUrl());
				// 根据不同协议进入不同栏目
				if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(MobileGovBiz)) {
					// 政府服务
					if("8112".equals("8112")){
						Intent intent4 = new Intent(context,
								YanBianZSTActivity.class);
						context.startActivity(intent4);
					}else{
						Intent intent3 = new Intent(context,
								YingtanZSTActivity.class);
						context.startActivity(intent3);
					}
				}else if(list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(ServiceHall)) {
					// 为民服务
					Intent intent = new Intent(context,
							YingtanServiceActivity.class);
					context.startActivity(intent);
				} else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(LifePepsi)) {
					// 生活频道
					Intent intent2= new Intent(context, YingtanLifeActivity.class);
					context.startActivity(intent2);
				}else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(ReportNewsSubmit)) {
					// 互动平台
					Intent intent2= new Intent(context, InteractiveActivity.class);
					context.startActivity(intent2);
				} else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(ThePartyMedia)) {
					// 党媒云
					Constants.usefragment = new RmrbWebFragment();
					Intent intent = new Intent(context, BaseFragmentActivity.class);
					intent.putExtra(Constants.INTENT_FRAGMENT_SHOWBACK, true);
					intent.putExtra(Constants.INTENT_FRAGMENT_TITLEBAR, true);
					intent.putExtra(Constants.INTENT_FRAGMENT_TITLE,list.get(position).getName());
					context.startActivity(intent);
				} else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(ChuanXiSuo)) {
					//传习所
					getDataList(list.get(position).getName(),20L);
				}  else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(Volunteer)) {
					//志愿者
					getDataList(list.get(position).getName(),21L);
				}  else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(LvYouXinZhou)) {
					//旅游信州
					getDataList(list.get(position).getName(),22L);
				}else if (list.get(position).getProtocolUrl().toLowerCase()
						.contains(YanbianVolunteer)) {//延边志愿者
					// The lowercased URL is passed, so the fullscreen check and any truncation
					// inside work on lowercase text.
					goToYianBianTravelAndVol(list.get(position).getProtocolUrl().toLowerCase(), 21);
				}else if (list.get(position).getProtocolUrl().toLowerCase()
						.contains(YanbianLvYou)) {//延边旅游
					goToYianBianTravelAndVol(list.get(position).getProtocolUrl().toLowerCase(), 22);
				} else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(TongCity)) {
					Constants.usefragment = new CityPlayActivity();
					Intent intent3 = new Intent(context,
							BaseFragmentActivity.class);
					context.startActivity(intent3);

				} else if (list.get(position).getProtocolUrl().toLowerCase()
						.startsWith(TaoCity)) {

					// Constants.usefragment is a shared slot that BaseFragmentActivity reads, so
					// it must be set before the intent starts.
					Constants.usefragment = ReTaoChengFragment.newInstance(true,
							list.get(position).getName(),
							true);
					Intent intent3 = new Intent(context,
							BaseFragmentActivity.class);
					context.startActivity(intent3);

				} else if(list.get(position).getProtocolUrl().contains(Expert)){
					//专家讲坛
					Intent intent3 = new Intent(context,
							ExpertlectureActivity.class);
					intent3.putExtra("title",list.get(position).getName());
					context.startActivity(intent3);
				}else if(list.get(position).getProtocolUrl().contains(Etiquette)){
					//文明礼仪
					getDataList(list.get(position).getName(),24L);
				}else if(list.get(position).getProtocolUrl().toLowerCase().startsWith(Recruit)){
					//招聘
					String result=list.get(position).getProtocolUrl();
					// Takes the text between the first '=' and the first '&', so "?id=5&x=1" gives
					// "5". Without an '&', it runs to the end.
					String idData=result.substring(result.indexOf("=")+1,result.indexOf("&")==-1?result.length():result.indexOf("&"));
					// This prints the id to standard output, not the app log.
					System.out.println(idData);
					Intent intentw= new Intent(context,
							LifeServiceListActivity.class);
					intentw.putExtra("CLASSFYID",idData);
					context.startActivity(intentw);
				}else if (NotImplemented.equals(list.get(position).getProtocolUrl().toLowerCase()) &&
						list.get(position).getProtocolUrl().length() > 0 ||
						!list.get(position).getProtocolUrl().contains("http")){
					// Shown when the URL is exactly the not-implemented scheme, or when it has no
					// "http" anywhere. Because && binds tighter than ||, any URL without "http"
					// lands here even if it is not that scheme.
					Toast toast = Toast.makeText(context, list.get(position).getName() + "正在开发移动数据接口，敬请期待！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else {
					String urch = list.get(position).getProtocolUrl();
					if (urch == null || urch.length() == 0) {
						Intent intent = new Intent(context,YingtanWlwzActivity.class);
						intent.putExtra("INTENT_LINK_URL", list.get(position).getProtocolUrl());
						context.startActivity(intent);
					} else {
						// Matches "islogin" in any case. setLoginListener must have been called
						// before such a click, and the page opens only if HasLogin(1, url) returns
						// true.
						if(urch.toLowerCase().indexOf("islogin")!=-1){
							if(loginListener.HasLogin(1,urch)){
								Intent intent = new Intent(context, YingtanWlwzActivity.class);
								// A URL with "#IsLogin" is passed unchanged. Otherwise the session
								// id is appended as &Token=, which assumes the URL already has a
								// query string.
								if(urch.contains("#IsLogin")&&(urch.indexOf("#IsLogin")!=-1)){
									intent.putExtra("INTENT_LINK_URL",urch);
								}else {
									intent.putExtra("INTENT_LINK_URL",urch+"&Token="+AppContents.getUserInfo().getSessionId());
								}
								context.startActivity(intent);
							}
						}else{
							Intent intent = new Intent(context, YingtanWlwzActivity.class);
							intent.putExtra("INTENT_LINK_URL", list.get(position).getProtocolUrl());
							intent.putExtra("title", list.get(position).getName());
							context.startActivity(intent);
						}
					}

				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView icon;
	}

	private HasLoginListener loginListener;
	public void setLoginListener(HasLoginListener listener) {
		this.loginListener = listener;
	}
	public interface HasLoginListener {
		public boolean HasLogin(int type, String values);
	}

	/**
	 * Passes typeId and a parent idx of 0. The result opens ModeNewActivity with the given title.
	 */
	private void getDataList(String title,Long typeId){
		GetColumnTask task = new GetColumnTask("https://cmsweb.example/api/Article/Classify",title);
		task.execute(typeId, Long.parseLong("0"));
	}
	/**
	 * 获取栏目分类列表
	 *
	 */
	private class GetColumnTask extends AsyncTask<Long, Void, List<ClassifyInfo>> {
		/**
		 * Each task carries its own title, so it is set in the constructor rather than read from
		 * adapter state.
		 */
		private String mUrl,title;
		private long typeId;
		public GetColumnTask(String url,String title) {
			this.mUrl = url;
			this.title=title;
		}

		/**
		 * Runs on a worker thread. Any exception is printed and null is returned, so onPostExecute
		 * must handle null.
		 */
		@Override
		protected List<ClassifyInfo> doInBackground(Long... params) {
			List<ClassifyInfo> list = null;
			try {
				HttpRequest communicator = new HttpRequest(context, 2);
				// Kept on the task so onPostExecute can pass it on as the "flag" extra.
				typeId = params[0];

				ClassifyParam clasfy = new ClassifyParam();
				// The request always carries this fixed nid, whatever item was tapped.
				clasfy.setNid("8112");
				clasfy.setTypeId(String.valueOf(typeId));

				// Only set when a second argument is given; getDataList always sends one.
				if (params.length > 1) clasfy.setPidx(String.valueOf(params[1]));

				// ClassifyList is the response type the request decodes into; the result is used
				// as a List of ClassifyInfo.
				list = communicator.request(mUrl, clasfy, ClassifyList.class);
				if(list!=null){
					list.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Runs on the UI thread. It starts ModeNewActivity even when the response is null or
		 * empty, in which case the three list extras go out empty.
		 */
		@Override
		protected void onPostExecute(List<ClassifyInfo> response) {
			namelist.clear();
			ColumnIdlist.clear();
			mUrls.clear();
			if (response != null && response.size() > 0) {
				for (ClassifyInfo classifyInfo : response) {
					String name = classifyInfo.getName();
					namelist.add(name);
					// The id is narrowed to int to fit the Integer list extra.
					int id = (int) classifyInfo.getId();
					ColumnIdlist.add(id);
					String url  = classifyInfo.getUrl();
					mUrls.add(url);
				}
				mClassifys.clear();
				mClassifys.addAll(response);
			}
			Intent intent  = new Intent(context, ModeNewActivity.class);
			intent.putExtra("title", title);
			// typeId is stored as a long but sent as an int "flag", for example 20 for the first
			// getDataList caller.
			intent.putExtra("flag",(int)typeId);
			intent.putStringArrayListExtra("namelist", namelist);
			intent.putIntegerArrayListExtra("ColumnIdlist", ColumnIdlist);
			intent.putStringArrayListExtra("mUrls", mUrls);
			context.startActivity(intent);
		}
	}
	/* 跳转到延边旅游和延边志愿者
	 *
	 */
	private void goToYianBianTravelAndVol(String url,long flag) {
		// With "isshowfullscreen=true" in the URL, the query is cut off at the first '?' and the
		// flag is set, for example "h/yanbian/lvyou?isshowfullscreen=true" becomes
		// "h/yanbian/lvyou". Any other URL is passed whole with the flag false.
		Boolean isFullScreen=true;
		if (url.toLowerCase().contains("isshowfullscreen=true")) {
			//如果链接地址里包含 isshowfullscreen=true则不显示标题栏
			isFullScreen=true;
			//将连接地址截取到"?"之前
			url=url.substring(0,url.indexOf("?"));
		}else{
			isFullScreen=false;
		}
		Intent intent = new Intent(context, AllTravelActivity.class);
		intent.putExtra("url", url);
		// Sent as a long extra, so the receiver must read it with getLongExtra.
		intent.putExtra("flag", flag);
		intent.putExtra("isshowfullscreen", isFullScreen);
		context.startActivity(intent);
	}
}
