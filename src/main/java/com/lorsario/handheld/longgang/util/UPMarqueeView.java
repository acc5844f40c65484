/*
 * A view flipper that cycles its child views with marquee in and out animations, flipping every
 * 3000 ms once views are supplied.
 */
package com.lorsario.handheld.longgang.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lorsario.handheld.longgang.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private boolean isSetAnimDuration = false;
    private int interval = 3000;
    private int animDuration = 0;
    private Context mContext;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * isSetAnimDuration is still false here, so the animation resources keep their own durations.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Auto start makes flipping begin when the view is attached to a window.
        setAutoStart(true);
        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public void setViews(List<View> views) {
        // A null or empty list leaves the current children and the flipping unchanged.
        if (views == null || views.size() == 0) return;
        // Old children are removed first, so the new list replaces them; each view added must not
        // already have another parent.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));

        }
        startFlipping();
    }
}
