/*
 * Empty activity; BaseActivity.isLogin opens this screen.
 */
package com.lorsario.handheld.longgang.app;

public class LoginActivity extends BaseActivity {
}
