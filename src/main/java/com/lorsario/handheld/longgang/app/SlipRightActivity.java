/*
 * Base activity that closes itself on a rightward fling. Every touch passes through a
 * GestureDetector before normal dispatch, so the gesture works over any child view.
 */
package com.lorsario.handheld.longgang.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorsario.handheld.longgang.AheadNews2Application;

/**
 * 向右滑动关闭的界面
 */
public class SlipRightActivity extends Activity {

    protected AheadNews2Application application;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (AheadNews2Application) getApplication();
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Needs a start event, a rightward travel over 200 px, and vertical travel under
                // half the horizontal; for example dx 300 and dy 100 passes since 100 < 150, but
                // dy 160 does not.
                if (e1 != null && e2.getX() - e1.getX() > 200
                        && Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX()) / 2) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event as handled, for example the fling that closes the
        // screen, the views never receive it.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
