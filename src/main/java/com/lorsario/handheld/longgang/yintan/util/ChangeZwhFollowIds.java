package com.lorsario.handheld.longgang.yintan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsario.handheld.longgang.AheadNews2Application;

/**
 * Keeps the ids of the followed service halls put first, as a comma list in the app preferences.
 */
public class ChangeZwhFollowIds {

	private static final String KEY = "ZwhFollowIds";

	public static void AddZwhFollowIds(String id) {
		SharedPreferences sp = AheadNews2Application.getInstance()
				.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String ids = sp.getString(KEY, ",");
		if (!ids.contains("," + id + ",")) {
			sp.edit().putString(KEY, ids + id + ",").apply();
		}
	}
}
