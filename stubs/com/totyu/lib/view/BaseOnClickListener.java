// Stand-in for the maker's click listener: onClick hands on to doOnClick.
package com.totyu.lib.view;

import android.view.View;

public abstract class BaseOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        doOnClick(v);
    }

    public abstract void doOnClick(View v);
}
