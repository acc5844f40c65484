/*
 * A plain Button plus one static field; being static, audiotime is shared by every instance and
 * outlives any one button.
 */
package com.lorsario.handheld.longgang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 录音按钮，audiotime 为最近一次录音的时长（秒）
 */
public class RecordVoiceButton extends Button {

	public static int audiotime;

	public RecordVoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
