/*
 * Starts an activity and, if the start throws anything, shows a short "activity not found" toast
 * instead of letting the error escape.
 */
package com.beldezo.control;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.best.ilauncher.R;

public final class ActivityHelper {

	public static void startActivitySafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Throwable t) {
			Toast.makeText(context.getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}
}
