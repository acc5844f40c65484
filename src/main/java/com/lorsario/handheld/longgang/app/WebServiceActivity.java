/*
 * Empty activity adding nothing to BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class WebServiceActivity extends BaseActivity {
}
