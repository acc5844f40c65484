/*
 * Pages a list of prebuilt views. instantiateItem adds a page's view to the container and returns
 * that view as its key. isViewFromObject matches by identity, and destroyItem removes the view
 * again.
 */
package com.lorsario.handheld.longgang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mPageViews = new ArrayList<View>();

	public ViewPagerAdapter(List<View> pageViews) {
		this.mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/*滑出可视屏幕范围后，销毁*/

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int currentPage = position % (mPageViews.size());
		container.removeView(mPageViews.get(currentPage));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions wrap modulo the page count, so with 3 pages position 4 maps to page 1. The
		// list must be non-empty, or this divides by zero.
		int currentPage = position % (mPageViews.size());
		try {
			container.addView(mPageViews.get(currentPage));
		}catch (Exception e){
			e.printStackTrace();
		}
		return mPageViews.get(currentPage);
	}

}
