package com.lorsario.handheld.longgang.yanbian;

import android.app.Activity;

/**
 * Empty Activity subclass, adding no fields, methods or overrides.
 */
public class VolunteerSeekHelpActivity extends Activity {
}
