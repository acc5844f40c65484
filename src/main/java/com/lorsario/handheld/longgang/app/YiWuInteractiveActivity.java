/*
 * Empty activity; all behaviour is inherited from BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class YiWuInteractiveActivity extends BaseActivity {
}
