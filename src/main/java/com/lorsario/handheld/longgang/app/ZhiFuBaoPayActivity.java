/*
 * Empty activity carrying only BaseActivity's inherited behaviour.
 */
package com.lorsario.handheld.longgang.app;

public class ZhiFuBaoPayActivity extends BaseActivity {
}
