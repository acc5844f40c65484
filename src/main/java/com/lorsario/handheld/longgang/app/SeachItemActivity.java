/*
 * Empty activity with no members beyond BaseActivity's.
 */
package com.lorsario.handheld.longgang.app;

public class SeachItemActivity extends BaseActivity {
}
