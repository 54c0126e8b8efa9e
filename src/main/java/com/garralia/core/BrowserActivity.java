package com.garralia.core;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zentelin.adapt.LauncherBackgroundView;

/*
 * All functions is implemented in SafariActivity and sub classes
 * Launcher background work will be here
 */
public class BrowserActivity extends SafariActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // super.onCreate must run first; the launcher background is shown only after the activity is
    // set up.
    super.onCreate(savedInstanceState);

    // Show background
    final LauncherBackgroundView.Builder backgroundView = LauncherBackgroundView.create(this);
    backgroundView.title(com.best.ilauncher.R.string.browser)
        .icon(com.best.ilauncher.R.drawable.ic_browser).build().show();
  }
}
