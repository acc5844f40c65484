package com.lorsario.handheld.longgang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Hold-to-record button. audiotime keeps the length, in seconds, of the last hold.
 */
public class RecordVoiceButton extends Button {

	public static int audiotime;
	private long downTime;

	public RecordVoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downTime = event.getEventTime();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			audiotime = (int) ((event.getEventTime() - downTime) / 1000);
		}
		return super.onTouchEvent(event);
	}
}
