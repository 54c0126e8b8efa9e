/*
 * Changes an activity window's status bar, navigation bar and full-screen layout flags, and
 * reports the status bar height. The height is cached in a static field the first time window
 * insets arrive, so later requests get the cached value at once and the inset listener is still
 * installed. The immersive methods toggle the existing system UI flags with XOR.
 * setWindowStatusBarTextColor replaces all system UI flags with a single value. Colours are
 * resolved through the application-wide context rather than the activity.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication;
import selfie.camera.photo.snap.instagram.filter.camera.R;

public class StatusBarUtils {
  /**
   * Cached status bar height in pixels. It stays -1 until the first insets callback, which lets a
   * positive check mean "already known".
   */
  private static int STATUS_BAR_HEIGHT = -1;

  public interface StatusBarHeightListener{
    void onStatusBarHeightFetched(int heightPx);
  }

  public static void getStatusBarHeight(View view,StatusBarHeightListener listener){
    // With a cached height, the listener is called right away and the inset listener is still
    // installed below. A listener can therefore be called twice for one request.
    if(STATUS_BAR_HEIGHT > 0){
      listener.onStatusBarHeightFetched(STATUS_BAR_HEIGHT);
    }
    // Replaces any inset listener already on this view. The insets are returned unchanged so they
    // are not marked as consumed.
    view.setOnApplyWindowInsetsListener((v, insets) -> {
      STATUS_BAR_HEIGHT = insets.getSystemWindowInsetTop();
      listener.onStatusBarHeightFetched(STATUS_BAR_HEIGHT);
      return insets;
    });
  }

  public static void setFullScreenAndStatusBarImmersiveModeWhite(
          Activity activity) {
    // XOR flips each flag instead of setting it: a flag that is already set in the current
    // visibility gets cleared. Calling this twice on the same window can undo the layout flags.
    int uiOptions;
    // Stable layout
    uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    // Layout behind the status bar
    uiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// status bar icon
      // The light-status-bar flag makes the icons dark, which keeps them readable on the white bar
      // set below. It exists only from API 23.
      uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The translucent-status flag is cleared so the solid colour from setStatusBarColor is what
      // shows.
      activity.getWindow().clearFlags(
              WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      activity.getWindow().addFlags(
              WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      activity.getWindow().setStatusBarColor(
              ContextCompat.getColor(MagiApplication.sContext,
                      R.color.white));
    }
  }

  public static void setFullScreenAndStatusBarImmersiveMode(
          Activity activity) {
    // Uses the same XOR toggling as the white variant, but leaves the icon colour and the bar
    // colour unchanged.
    int uiOptions;
    // Stable layout
    uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    // Layout behind the status bar
    uiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.getWindow().addFlags(
              WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
  }

  public static void setFullScreen(Activity activity) {
    // requestWindowFeature has to run before the activity's content view is set, or the platform
    // throws.
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static void setWindowStatusBarColor(Activity activity,
                                             int colorResId) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = activity.getWindow();
        // The bar-background flag is required for setStatusBarColor and setNavigationBarColor to
        // take effect. Both bars get the same colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MagiApplication.sContext, colorResId));
        window.setNavigationBarColor(ContextCompat.getColor(MagiApplication.sContext, colorResId));
      }
      // Only the white resource switches the icons to dark. Any other colour leaves the current
      // icon style as it is.
      if (colorResId == R.color.white) {
        setWindowStatusBarTextColor(activity, false);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void setWindowStatusBarTextColor(Activity activity, boolean whiteTextColor) {
    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
      Window window = activity.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      if (whiteTextColor) {
        // Writing 0 or the single light flag replaces every other system UI flag, including layout
        // flags set by the immersive methods above.
        window.getDecorView().setSystemUiVisibility(0);
      } else {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }
  }
}
