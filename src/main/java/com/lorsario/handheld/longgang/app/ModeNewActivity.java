/*
 * Empty activity inheriting BaseActivity and adding nothing of its own.
 */
package com.lorsario.handheld.longgang.app;

public class ModeNewActivity extends BaseActivity {
}
