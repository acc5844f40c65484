/*
 * Serves a pager's pages from a list of fragments that the caller passes in.
 */
package com.lorsario.handheld.longgang.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of tab fragments.
 */
public class FragmentPagersAdapter extends FragmentPagerAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so later edits to it change the pages served.
	 */
	private ArrayList<Fragment> fragments;

	public FragmentPagersAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be below fragments.size(), or get throws IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
