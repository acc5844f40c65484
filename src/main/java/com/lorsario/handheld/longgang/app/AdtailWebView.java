/*
 * Empty activity; it inherits everything from BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class AdtailWebView extends BaseActivity {
}
