package com.lorsario.handheld.longgang.pullto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps one scrollable child (the content). Pulling it down past its top shows a refresh head,
 * pulling it up past its bottom a load-more foot; releasing beyond the head's height calls the
 * listener, and refreshFinish/loadmoreFinish close them again. Head and foot are added here.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	private static final int DONE = 3;

	private int state = INIT;
	private OnRefreshListener mListener;
	private View contentView;
	private TextView headView;
	private TextView footView;
	// Height of head and foot, and how far a pull must go to refresh or load.
	private final int dist;
	private float pullDownY;
	private float pullUpY;
	private float lastY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dist = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		headView = addTip();
		footView = addTip();
	}

	private TextView addTip() {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xFF999999);
		addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, dist));
		return tip;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (int) (pullDownY + pullUpY);
		int bottom = top + contentView.getMeasuredHeight();
		headView.layout(0, top - dist, r - l, top);
		contentView.layout(0, top, r - l, bottom);
		footView.layout(0, bottom, r - l, bottom + dist);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the pull feels resisted.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (state != INIT) {
				break;
			}
			if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && !contentView.canScrollVertically(-1))) {
				pullDownY = Math.max(0, pullDownY + dy);
				headView.setText(pullDownY >= dist ? "释放立即刷新" : "下拉刷新");
			} else if (pullUpY < 0 || (dy < 0 && !contentView.canScrollVertically(1))) {
				pullUpY = Math.min(0, pullUpY + dy);
				footView.setText(-pullUpY >= dist ? "释放立即加载" : "上拉加载更多");
			} else {
				break;
			}
			requestLayout();
			// While pulled, the content itself must not scroll or take a click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == INIT) {
				release();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void release() {
		if (pullDownY >= dist) {
			state = REFRESHING;
			headView.setText("正在刷新...");
			slide(true, dist);
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (-pullUpY >= dist) {
			state = LOADING;
			footView.setText("正在加载...");
			slide(false, -dist);
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else if (pullDownY > 0) {
			slide(true, 0);
		} else if (pullUpY < 0) {
			slide(false, 0);
		}
	}

	/**
	 * @param refreshResult 0 succeeded, anything else failed
	 */
	public void refreshFinish(int refreshResult) {
		finish(true, refreshResult == 0 ? "刷新成功" : "刷新失败");
	}

	/**
	 * @param refreshResult 0 succeeded, anything else failed
	 */
	public void loadmoreFinish(int refreshResult) {
		finish(false, refreshResult == 0 ? "加载成功" : "加载失败");
	}

	// Shows the result for a moment, then slides head or foot away.
	private void finish(final boolean head, String result) {
		(head ? headView : footView).setText(result);
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				slide(head, 0);
			}
		}, 800);
	}

	private void slide(final boolean head, final float to) {
		ValueAnimator anim = ValueAnimator.ofFloat(head ? pullDownY : pullUpY, to);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (head) {
					pullDownY = (Float) animation.getAnimatedValue();
				} else {
					pullUpY = (Float) animation.getAnimatedValue();
				}
				requestLayout();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (to == 0) {
					state = INIT;
				}
			}
		});
		anim.start();
	}
}
