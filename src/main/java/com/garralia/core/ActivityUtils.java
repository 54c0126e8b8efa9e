/*
 * Holds one process-wide browser activity reference and small helpers for checking whether an
 * Activity or Context is still usable, unwrapping a Context to its Activity, and starting an
 * Activity. The reference is a volatile static, so a value stored by setBrowser is seen by any
 * thread that later calls getBrowser.
 */
package com.garralia.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

/*
 * ActivityUtils is used for call functions of BrowserActivity in other pages
 */

public final class ActivityUtils {
  /**
   * Volatile so that writes from setBrowser are visible to readers on other threads; it keeps the
   * activity reachable until setBrowser is called again.
   */
  private static volatile SafariActivity sBrowserActivity;

  public static void setBrowser(SafariActivity activity) {
    sBrowserActivity = activity;
  }

  // Maybe null
  @Nullable
  public static SafariActivity getBrowser() {
    return sBrowserActivity;
  }

  // Check activity is valid
  public static boolean isActivityValid(Activity activity) {
    if (null == activity) {
      return false;
    }
    
    // A non-null activity still counts as invalid once it is finishing or destroyed.
    return !activity.isFinishing() && !activity.isDestroyed();
  }

  // Check context is valid
  public static boolean isContextValid(Context context) {
    if (null == context) {
      return false;
    }
    // Only activities have a finishing or destroyed state, so any other non-null context, such as
    // the application context, is treated as valid.
    if (context instanceof Activity) {
      return isActivityValid((Activity) context);
    }
    
    // Always valid
    return true;
  }

  // Get activity form context
  static Activity getWebActivity(Context context) {
    if (context instanceof Activity) {
      return (Activity) context;
    }
    if (context instanceof ContextWrapper) {
      // Recurses through the base contexts of nested wrappers until an Activity is found, and
      // returns null when the chain ends at a context that is neither.
      return getWebActivity(((ContextWrapper) context).getBaseContext());
    }
    return null;
  }

  // Start activity
  static void startActivity(Activity activity, Intent intent) {
    try {
      activity.startActivity(intent);
    } catch (final Throwable t) {
      Toast.makeText(Safari.getSafari().getAppContext(), R.string.error_activity_not_found,
          Toast.LENGTH_SHORT).show();
    }
  }
}
