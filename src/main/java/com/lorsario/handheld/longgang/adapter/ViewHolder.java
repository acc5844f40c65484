/*
 * Package-private row holder that keeps one TextView, listitemte.
 */
package com.lorsario.handheld.longgang.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView listitemte;
}
