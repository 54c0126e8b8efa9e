package com.zentelin.defaults;

import android.app.Activity;

/**
 * Placeholder home activity, enabled only briefly while the default launcher is being set.
 */
public class FakeLauncher extends Activity {

}
