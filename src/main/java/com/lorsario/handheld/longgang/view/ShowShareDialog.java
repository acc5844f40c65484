/*
 * Bottom-sheet share menu. The constructor builds one SharePage from the share data. showDialog
 * inflates the layout and routes each platform button to this listener. onClick calls the matching
 * SharePage method, then dismisses the sheet, so showDialog must have run before any click.
 */
package com.lorsario.handheld.longgang.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.adapter.SharePage;

/**
 * Bottom sheet listing the share platforms; a tap shares the page through SharePage and closes
 * the sheet.
 */
public class ShowShareDialog implements View.OnClickListener {

	private Activity activity;
	private SharePage sharePage;
	private Dialog dialog;

	public ShowShareDialog(Activity activity, String imgUrl, String title, String shareUrl, String desc, int type, String idx) {
		this.activity = activity;
		// SharePage is made once here and reused for every dialog and tap.
		sharePage = new SharePage(activity, desc, title, shareUrl, imgUrl, type, idx);
	}

	/**
	 * Each call builds a fresh Dialog and replaces the field, so onClick dismisses only the newest
	 * one.
	 */
	public void showDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = activity.getLayoutInflater().inflate(R.layout.share_dialog, null);
		// Every id must exist in share_dialog, or findViewById returns null and the loop throws.
		int[] ids = {R.id.share_qq, R.id.share_qzone, R.id.share_wx, R.id.share_wxcircle,
				R.id.share_sina, R.id.share_dingding, R.id.share_cancel};
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background lets the layout's own background show at the edges.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		// Matching the parent width makes the sheet span the screen at the bottom.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_qq) {
			sharePage.shareqq();
		} else if (id == R.id.share_qzone) {
			sharePage.shareqzone();
		} else if (id == R.id.share_wx) {
			sharePage.sharewx();
		} else if (id == R.id.share_wxcircle) {
			sharePage.sharewxcircle();
		} else if (id == R.id.share_sina) {
			sharePage.shareSina();
		} else if (id == R.id.share_dingding) {
			sharePage.shareDingDing();
		}
		// Cancel matches none of the branches above and only reaches this dismiss.
		dialog.dismiss();
	}
}
