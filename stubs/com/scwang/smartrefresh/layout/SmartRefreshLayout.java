// Stand-in for the pull-to-refresh library: holds one list; dragging it down from its top past a
// threshold starts a refresh, dragging it up from its bottom starts a load-more (when enabled).
// The list stays pulled aside until finishRefresh/finishLoadMore end the refresh or load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean busy;
    private float downY;
    private final int slop;
    private final int threshold;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Starts a refresh on the next turn of the main loop, so a listener set just after still hears it. */
    public void autoRefresh() {
        main.post(new Runnable() {
            @Override
            public void run() {
                start(threshold);
            }
        });
    }

    /** Ends the refresh after the given delay. */
    public void finishRefresh(int delayMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                settle();
            }
        }, delayMs);
    }

    /** Ends the load-more after the given delay. */
    public void finishLoadMore(int delayMs) {
        finishRefresh(delayMs);
    }

    /** The first shown child (a layout may hold several lists, all but one hidden). */
    private View list() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private float pull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View list = list();
        if (busy || list == null) {
            return 0;
        }
        if (dy > slop && !list.canScrollVertically(-1)) {
            return dy;
        }
        if (dy < -slop && loadMoreEnabled && !list.canScrollVertically(1)) {
            return dy;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View list = list();
        float dy = pull(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (list != null && !busy) {
                    list.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dy / 2) >= threshold) {
                    start(dy > 0 ? threshold : -threshold);
                } else if (!busy) {
                    settle();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!busy) {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void start(int offset) {
        if (busy) {
            return;
        }
        busy = true;
        if (list() != null) {
            list().setTranslationY(offset);
        }
        if (offset > 0 && refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (offset < 0 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void settle() {
        busy = false;
        if (list() != null) {
            list().setTranslationY(0);
        }
    }
}
