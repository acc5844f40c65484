/*
 * Empty activity; everything it has comes from BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class RegisterH5Activity extends BaseActivity {
}
