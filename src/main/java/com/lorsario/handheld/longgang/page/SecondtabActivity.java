package com.lorsario.handheld.longgang.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * News tab. It keeps the column (classify id) the main screen asks for and shows it.
 */
public class SecondtabActivity extends Fragment {

	private int currentPage;
	private TextView pageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageView = new TextView(getActivity());
		pageView.setGravity(Gravity.CENTER);
		showPage();
		return pageView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pageView = null;
	}

	/**
	 * May be called before the view exists; the id then shows once it is created.
	 */
	public void setCurrentPage(int classifyid) {
		currentPage = classifyid;
		showPage();
	}

	private void showPage() {
		if (pageView != null) {
			pageView.setText("栏目 " + currentPage);
		}
	}
}
