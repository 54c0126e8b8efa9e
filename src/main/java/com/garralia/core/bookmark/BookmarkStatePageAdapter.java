/*
 * Supplies the bookmark sheet's three pages, creating each fragment on first request and reusing
 * it afterwards, with tab titles from the bookmark_tab_titles array.
 */
package com.garralia.core.bookmark;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garralia.core.R;

public class BookmarkStatePageAdapter extends FragmentPagerAdapter {
  private final String[] mTitles;
  private BookMarkFragment mBookmarkFragment;
  private Fragment mHistoryFragment;
  private Fragment mReadFragment;

  BookmarkStatePageAdapter(Resources resources, @NonNull FragmentManager fm) {
    // Only the visible page is moved to the resumed state; the other pages stay at most started.
    super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.mTitles = resources.getStringArray(R.array.bookmark_tab_titles);
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    switch (position) {
      case 0: {
        if (mBookmarkFragment == null) {
          mBookmarkFragment = new BookMarkFragment();
        }
        return mBookmarkFragment;
      }
      case 1: {
        if (mReadFragment == null) {
          mReadFragment = new WebReadFragment();
        }
        return mReadFragment;
      }
      case 2: {
        if (mHistoryFragment == null) {
          mHistoryFragment = new WebHistoryFragment();
        }
        return mHistoryFragment;
      }
    }
    // Any position outside 0 to 2 throws, in line with getCount.
    throw new UnsupportedOperationException();
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // Indexes the array directly, so it needs at least as many entries as getCount returns.
    return mTitles[position];
  }

  @Override
  public int getCount() {
    return 3;
  }
}
