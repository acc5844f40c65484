/*
 * Shows a paged list of comments for one item and lets a logged-in user post a comment on the item
 * or reply to a listed comment. The item id and type value come either from a view link or from
 * intent extras. Each resume binds a new adapter to the shared mItems list and starts a
 * pull-to-refresh. LatestCommentTask fetches pages of 15 in the background, then on the UI thread
 * either replaces the list (refresh) or appends to it (load more), comparing the page index with
 * the reported page count. SubmitLayCommentTask posts the dialog text and, on success, starts a
 * fresh refresh.
 */
package com.lorsario.handheld.longgang.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.comment.SimpleAdapter;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.net.data.NewsCommentResult;
import com.lorsario.handheld.longgang.newparam.BigComment;
import com.lorsario.handheld.longgang.newparam.EditCommentParam;
import com.lorsario.handheld.longgang.newparam.LatestCommentParam;
import com.lorsario.handheld.longgang.newparam.LatestCommentsResult;
import com.lorsario.handheld.longgang.newparam.LayerComment;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.util.KeybordUtil;
import com.lorsario.handheld.longgang.view.MyToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.totyu.lib.communication.http.HttpRequest;
import com.totyu.lib.view.BaseOnClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListCommentActivity extends Activity {

	/**
	 * Dialog tags: MAIN comments on the item itself, OTHER replies to a listed comment; OTHER is
	 * also the request code used to start the login screen.
	 */
	private static final int MAIN = 1;
	private static final int OTHER = 0;
	private static final String TAG = "ListCommentActivity";
	/**
	 * Page count from the last successful list response; it stays 0 until one arrives.
	 */
	private long mTotalPage;
	/**
	 * Number of the last page requested; the list task's constructor and both of its callbacks
	 * read and change it, all on the main thread except the increment in doInBackground.
	 */
	private int mCurrentPageIndex;
	private ListView mItemsView;
	private ImageView back;
	private TextView pinlun;
	private TextView textcomment;
	private SimpleAdapter mAdapter;
	private LatestCommentTask getfeedbacktask;
	/**
	 * Owned by the activity; each new adapter wraps this same list, so clearing or appending here
	 * followed by notifyDataSetChanged updates the view.
	 */
	private List<BigComment> mItems = new ArrayList<BigComment>();
	private String typeValue_key;
	private int id;
	private int mScreenHeight;
	/**
	 * Set on the main thread by the dialog callback and read later by SubmitLayCommentTask on its
	 * background thread.
	 */
	private String str_content;
	private BigComment bigcomment;
	private SmartRefreshLayout smartRefreshLayout; // 上拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listcomment);
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// Lowercasing the whole URI lets the parameter names id and typevalue match in any
			// case; it lowercases their values too, and id must be numeric or parseInt throws.
			String code = intent.getData().toString().toLowerCase();
			Uri uri = Uri.parse(code);
			if (null != uri) {
				this.id = Integer.parseInt(uri.getQueryParameter("id"));
				this.typeValue_key = uri.getQueryParameter("typevalue");
			}
		} else {
			// Without an Id extra the id is -1.
			this.id = getIntent().getIntExtra("Id", -1);
			this.typeValue_key = getIntent().getStringExtra("TypeValue_key");
		}
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login screen rebuilds the adapter and
		// reloads the first page.
		initData();
	}

	private void initListView() {
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
		// Asks the layout to start a refresh; the refresh listener set just below answers it by
		// loading page 1.
		smartRefreshLayout.autoRefresh();
		// 加载增加监听
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Re-enables load more, since onPostExecute turns it off once the last page has
				// been reached.
				smartRefreshLayout.setEnableLoadMore(true);
				updateList();
			}
		});
		smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// false makes the task keep mCurrentPageIndex and append results instead of
				// clearing the list.
				getfeedbacktask = new LatestCommentTask(false);
				getfeedbacktask.execute();

			}
		});
	}

	private void initData() {
		mAdapter = new SimpleAdapter(mItems, this);
		mItemsView.setAdapter(mAdapter);
		mAdapter.setMainCommentListener(new SimpleAdapter.MainCommentListener() {

			@Override
			public void MainComment(LayerComment comment) {
				// Replies use the tapped comment's idx as the target id, with tag OTHER.
				showImageDialog(comment.getIdx(), OTHER);
			}
		});
		initListView();

	}

	private void initview() {
		textcomment = (TextView) findViewById(R.id.text_comment);
		mItemsView = (ListView) findViewById(R.id.listview);
		pinlun = (TextView) findViewById(R.id.pn);
		back = (ImageView) findViewById(R.id.listactivityback);
		textcomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the pinlun button, this path opens the dialog without a login check; the
				// check happens on submit.
				showImageDialog(id, MAIN);
			}
		});
		pinlun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					showImageDialog(id, MAIN);
				}
			}
		});
		back.setOnClickListener(new BaseOnClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	// 更新列表的总方法
	protected void updateList() {
		// true resets mCurrentPageIndex to 0 in the constructor, so this run fetches page 1 and
		// clears the list.
		getfeedbacktask = new LatestCommentTask(true);
		getfeedbacktask.execute();
	}

	private void showImageDialog(final int id, final int tag) {
		new CustomDialog.Builder(this).setTitle("评论")
				.setSubmitOnClickListener(new CustomDialog.SubmitOnClickListener() {

					@Override
					public void click(String body) {
						if (isLogin()) {
							str_content = body;
							// Empty input shows the needcentpn message and sends nothing.
							if (!TextUtils.isEmpty(str_content)
									&& str_content.length() > 0) {
								KeybordUtil.hintKeyBoard(ListCommentActivity.this);
								// The id and tag captured for this dialog decide whether the post
								// targets the item or a comment.
								new SubmitLayCommentTask(id, tag).execute();// 发布评论
							} else {
								Toast.makeText(
										ListCommentActivity.this.getApplicationContext(),
										getResources().getText(R.string.needcentpn),
										Toast.LENGTH_SHORT).show();

							}
						}
					}
				})
				.createFeedBackDialog(this).show();
	}

	private boolean isLogin() {
		boolean islogin = true;
		// A non-empty session id counts as logged in; otherwise the login screen opens and the
		// caller gets false, so the action is dropped rather than resumed after login.
		if (AppContents.getUserInfo().getSessionId() != null
				&& AppContents.getUserInfo().getSessionId().length() > 0) {
			islogin = true;
		} else {
			Intent LoginActivity = new Intent(this,
					com.lorsario.handheld.longgang.app.LoginActivity.class);
			startActivityForResult(LoginActivity, OTHER);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			islogin = false;
		}
		return islogin;
	}

	private int getDecorViewHeight() {
		Rect localRect = new Rect();
		ListCommentActivity.this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		// The bottom of the visible window frame, which moves up when the soft keyboard covers
		// part of the window.
		return localRect.bottom;
	}

	private class SubmitLayCommentTask extends
			AsyncTask<Void, Void, NewsCommentResult> {

		private long typevlaue;
		private int subid;
		private int tag;

		public SubmitLayCommentTask(int subid, int tag) {
			this.subid = subid;
			this.tag = tag;
		}

		@Override
		protected NewsCommentResult doInBackground(Void... params) {
			final HttpRequest client = new HttpRequest(
					ListCommentActivity.this, 1);
			final EditCommentParam data = new EditCommentParam();
			data.setIdx(0L);
			data.setTitle("");
			data.setDetail(str_content);
			data.setU_Id((int) AppContents.getUserInfo().getUserId());
			data.setToken(AppContents.getUserInfo().getSessionId());
			data.setNid(Integer.parseInt("8112"));
			data.setArticleId(subid);
			data.setFlowIdx(0);
			data.setFloorIdx(0);
			// For MAIN the type value comes from typeValue_key when present and numeric, otherwise
			// the param keeps its default; replies always use 11.
			if (MAIN == tag) {
				if (typeValue_key != null && typeValue_key.length() > 0 && !"".equals(typeValue_key)) {
					data.setTypeValue(Integer.parseInt(typeValue_key));
				}
			} else {
				data.setTypeValue(11L);
			}
			typevlaue = data.getTypeValue();
			return client.request("https://cms.example/api/Article/Comment",
					data, NewsCommentResult.class);
		}

		@Override
		protected void onPostExecute(NewsCommentResult result) {

			super.onPostExecute(result);
			if (null != result) {
				if ("true".equals(result.getResult())) {
					if (result.getIntegral() > 0) {
						MyToast.showImageToast(ListCommentActivity.this,
								R.drawable.icon_toast_fbpl, "发布评论",
								result.getIntegral()).show();
					} else {
						Toast.makeText(
								ListCommentActivity.this,
								result.getMessage(), Toast.LENGTH_SHORT).show();
					}
					// A successful post reloads from page 1 so the new comment appears.
					updateList();
				} else {
					Toast.makeText(ListCommentActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}

			} else {
				// A null result means the request gave no usable response.
				Toast.makeText(ListCommentActivity.this, "服务器请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class LatestCommentTask extends
			AsyncTask<Boolean, Void, LatestCommentsResult> {

		private boolean isHeader;
		private int backcode;

		public LatestCommentTask(boolean isHeader) {
			this.isHeader = isHeader;
			if (this.isHeader) {
				mCurrentPageIndex = 0;
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(LatestCommentsResult result) {

			super.onPostExecute(result);
			// Clearing happens only after the response arrives, so a refresh keeps the old rows on
			// screen while it loads.
			if (isHeader) {
				mItems.clear();
				mAdapter.notifyDataSetChanged();
				smartRefreshLayout.finishRefresh(100);
			} else {
				smartRefreshLayout.finishLoadMore(100);
			}
			if (result != null && result.isStatus()) {
				// An empty page leaves mTotalPage unchanged.
				if (result.getData().size() > 0) {
					mItems.addAll(result.getData());
					mTotalPage = result.getAllPage();
				}
				mAdapter.notifyDataSetChanged();
				if (mItems.size() > 0 && mItems != null) {
					textcomment.setVisibility(View.GONE);// 有数据隐藏
				} else {
					textcomment.setVisibility(View.VISIBLE);// 无数据显示
				}
			} else {
				// A failed request gives its page back, so the next load-more asks for it again.
				mCurrentPageIndex--;
			}
			// Example: with 3 pages, refresh asks for page 1 and two load-mores ask for 2 and 3;
			// the index then reaches 3 and load more is turned off. If the first refresh fails,
			// the index drops to 0, which equals the initial mTotalPage of 0, so load more is also
			// turned off.
			if (mCurrentPageIndex >= mTotalPage) {
				smartRefreshLayout.setEnableLoadMore(false);
			}

		}

		@Override
		protected LatestCommentsResult doInBackground(Boolean... params) {
			final HttpRequest client = new HttpRequest(
					ListCommentActivity.this, 2);
			final LatestCommentParam data = new LatestCommentParam();
			data.setId(id);
			if (typeValue_key != null && !"".equals(typeValue_key)
					&& typeValue_key.length() > 0) {
				// typeValue_key must be numeric when set, or parseInt throws; without it, type
				// value 4 is sent.
				data.setTypeValue(Integer.parseInt(typeValue_key));
			} else {
				data.setTypeValue(4);
			}
			// Pre-increment: a refresh resets the index to 0 in the task constructor, so it
			// requests page 1, and each load-more asks for the next page (1, 2, 3…). The index
			// moves before the request is made; onPostExecute moves it back when the request fails.
			data.setPage(++mCurrentPageIndex);
			data.setPageSize(15);
			data.setToken(AppContents.getUserInfo().getSessionId());
			return client.request("https://cms.example/api/CommentApi/GetCommentList/", data,
					LatestCommentsResult.class);
		}
	}

}
