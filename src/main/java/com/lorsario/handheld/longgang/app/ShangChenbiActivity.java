/*
 * Empty activity extending BaseActivity without additions.
 */
package com.lorsario.handheld.longgang.app;

public class ShangChenbiActivity extends BaseActivity {
}
