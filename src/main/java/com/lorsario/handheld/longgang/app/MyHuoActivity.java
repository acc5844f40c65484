/*
 * Empty activity relying solely on BaseActivity's members.
 */
package com.lorsario.handheld.longgang.app;

public class MyHuoActivity extends BaseActivity {
}
