/*
 * Shows one image from a local path with Glide and closes with result code 5 when the delete
 * button is pressed, passing back the position it was started with.
 */
package com.lorsario.handheld.longgang.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorsario.handheld.longgang.R;

/**
 * 查看已选图片（imgPath 为文件路径）；删除时以结果码 5 返回启动时的 mPosition
 */
public class ImageViewPagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view_pager);
		// Prefixes the file scheme, so imgPath must be a plain filesystem path.
		Glide.with(this).load("file://" + getIntent().getStringExtra("imgPath"))
				.into((ImageView) findViewById(R.id.iv_image));
		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Echoes the caller's position unchanged, defaulting to 0 when the extra is
				// absent.
				intent.putExtra("mPosition", getIntent().getIntExtra("mPosition", 0));
				setResult(5, intent);
				finish();
			}
		});
	}
}
