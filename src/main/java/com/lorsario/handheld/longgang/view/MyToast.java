/*
 * Builds toasts as code-made dark rounded cards, either one line of text or an icon above a title
 * and a points line. Both factory methods share card and text for the look, set a short duration
 * and return the toast without showing it, so the caller must call show().
 */
package com.lorsario.handheld.longgang.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts drawn on a dark rounded card: plain text, or an icon with a title and the points earned.
 */
public class MyToast extends Toast {

	public MyToast(Context context) {
		super(context);
	}

	/**
	 * The toast keeps the default toast position; only showImageToast centres it.
	 */
	public static MyToast showToast(Context context, String text) {
		MyToast toast = new MyToast(context);
		LinearLayout card = card(context);
		card.addView(text(context, text, 15));
		toast.setView(card);
		toast.setDuration(LENGTH_SHORT);
		return toast;
	}

	/**
	 * Icon above "title" and "+integral 积分", centred on screen.
	 */
	public static MyToast showImageToast(Context context, int imageRes, String title, int integral) {
		MyToast toast = new MyToast(context);
		LinearLayout card = card(context);
		ImageView image = new ImageView(context);
		image.setImageResource(imageRes);
		card.addView(image);
		card.addView(text(context, title, 16));
		// Draws the points line; an integral of 5 shows "+5 积分".
		card.addView(text(context, "+" + integral + " 积分", 14));
		toast.setView(card);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(LENGTH_SHORT);
		return toast;
	}

	private static LinearLayout card(Context context) {
		// Padding scales with screen density; at density 2.0 pad is 24 px, giving 48 px sides, 24
		// px top and bottom, and a 24 px corner radius.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER);
		card.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// The 0xCC alpha makes the black card about 80% opaque.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(pad);
		card.setBackgroundDrawable(bg);
		return card;
	}

	private static TextView text(Context context, String text, int sp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setTextColor(0xFFFFFFFF);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
