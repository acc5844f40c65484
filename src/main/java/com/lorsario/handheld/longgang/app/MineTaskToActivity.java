/*
 * Empty activity; behaviour comes only from BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class MineTaskToActivity extends BaseActivity {
}
