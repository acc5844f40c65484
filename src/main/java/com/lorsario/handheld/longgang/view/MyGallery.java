package com.lorsario.handheld.longgang.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Headline gallery that, while its timer runs, moves on to the next item every few seconds.
 */
public class MyGallery extends Gallery {

	private static final long INTERVAL = 4000;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			setSelection(getSelectedItemPosition() + 1);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startTimer() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	public void stopTimer() {
		handler.removeCallbacks(next);
	}
}
