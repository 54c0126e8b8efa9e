/*
 * Presents bookmarks, reading list and history as three pages of a full-height bottom sheet, with
 * a title bar whose text and back button follow the current page and folder depth. Folder
 * navigation is a linked stack of Transaction objects: commit pushes one, the back button runs the
 * top one's Runnable and pops it, and executeTransaction redraws title and back label from the new
 * top. Child pages reach this fragment through getParentFragment, and setEdit lets them lock
 * paging and the tab buttons while editing.
 */
package com.garralia.core.bookmark;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.garralia.core.BookmarkIndicator;
import com.garralia.core.ControlViewpager;
import com.garralia.core.R;
import com.garralia.core.Safari;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BookmarkDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
  private ControlViewpager mPagerView;
  private TextView mTitleTex;
  private ImageView mIndicatorBookmarkImg;
  private ImageView mIndicatorReadImg;
  private ImageView mIndicatorHistoryImg;
  private TextView mBackActionTex;
  private TextView mCompleteActionTex;
  private BookmarkStatePageAdapter mAdapter;
  /**
   * Top of the Transaction stack, or null at the top level; each entry links to the one below it
   * through parent.
   */
  private Transaction mTransaction;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.bottomSheetDialog);
    // The light status bar flag exists only from API 23.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_bookmark, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.mTitleTex = view.findViewById(R.id.sheetTitle);
    this.mBackActionTex = view.findViewById(R.id.backAction);
    this.mCompleteActionTex = view.findViewById(R.id.completeAction);
    this.mIndicatorBookmarkImg = view.findViewById(R.id.indicatorBookmark);
    this.mIndicatorReadImg = view.findViewById(R.id.indicatorRead);
    this.mIndicatorHistoryImg = view.findViewById(R.id.indicatorHistory);
    Safari safari = Safari.getSafari();
    mBackActionTex.setTextColor(safari.getAccentColor());
    mTitleTex.setTextColor(safari.getPrimaryTextColor());
    mCompleteActionTex.setTextColor(safari.getAccentColor());
    this.mPagerView = view.findViewById(R.id.pageView);
    mAdapter = new BookmarkStatePageAdapter(getResources(), getChildFragmentManager());
    mPagerView.setAdapter(mAdapter);
    BookmarkIndicator indicator = view.findViewById(R.id.indicator);
    indicator.setViewpager(mPagerView);
    mPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        mTitleTex.setText(getTitle(position));
        mBackActionTex.setVisibility(getVisibility(position));
      }

      private int getVisibility(int position) {
        // Back appears only on page 0 and only while a transaction with a Runnable is open; other
        // pages always hide it.
        return position == 0 ? (mTransaction != null && mTransaction.execute != null ? View.VISIBLE : View.GONE) : View.GONE;
      }
    });
    mCompleteActionTex.setOnClickListener(this);
    mIndicatorBookmarkImg.setOnClickListener(this);
    mIndicatorReadImg.setOnClickListener(this);
    mIndicatorHistoryImg.setOnClickListener(this);
    mBackActionTex.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Runs the top entry's Runnable, pops it and redraws; with one level open this reloads the
        // root list and hides back again.
        Transaction transaction = mTransaction;
        if (transaction == null) {
          return;
        }
        transaction.execute.run();
        mTransaction = transaction.parent;
        executeTransaction();
      }
    });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final View view = getView();
    if (view != null) {
      // The sheet's container is made transparent and its peek height set to the screen height, so
      // the sheet opens at full height rather than partly collapsed.
      FrameLayout parent = (FrameLayout) view.getParent();
      parent.setBackgroundColor(Color.TRANSPARENT);
      BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(parent);
      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      behavior.setPeekHeight(metrics.heightPixels);
    }
    mPagerView.setCurrentItem(0);
  }

  @Override
  public void onClick(View v) {
    // The tab buttons map to pages 0, 1 and 2; the complete action closes the sheet.
    int id = v.getId();
    if (id == R.id.completeAction) {
      dismiss();
    } else if (id == R.id.indicatorBookmark) {
      mPagerView.setCurrentItem(0);
    } else if (id == R.id.indicatorRead) {
      mPagerView.setCurrentItem(1);
    } else if (id == R.id.indicatorHistory) {
      mPagerView.setCurrentItem(2);
    }
  }

  /**
   * Null is ignored; otherwise the new entry links to the current top, becomes the top, and the
   * title bar is redrawn.
   */
  void commit(Transaction transaction) {
    if (transaction == null) {
      return;
    }
    transaction.setParent(mTransaction);
    mTransaction = transaction;
    executeTransaction();
  }

  public static class Transaction {
    private final String name;
    private final Runnable execute;
    private Transaction parent;

    Transaction(String name, Runnable execute) {
      this.name = name;
      this.execute = execute;
    }

    public void setParent(Transaction transaction) {
      this.parent = transaction;
    }
  }

  /**
   * The title shows the top entry's name, or page 0's title at the top level; the back label names
   * the level back returns to, falling back to page 0's title. Example: after opening folder A and
   * then B, the title reads B and back reads A.
   */
  private void executeTransaction() {
    Transaction transaction = mTransaction;
    boolean visible = transaction != null && transaction.execute != null;
    mBackActionTex.setVisibility(visible ? View.VISIBLE : View.GONE);
    CharSequence title = mAdapter.getPageTitle(0);
    if (transaction != null) {
      mTitleTex.setText(transaction.name);
      mBackActionTex.setText(transaction.parent != null ? transaction.parent.name : title);
    } else {
      mTitleTex.setText(title);
    }
  }

  /**
   * Page 0 shows the open level's name while one is open; other pages always use the adapter's tab
   * title.
   */
  private CharSequence getTitle(int position) {
    Transaction transaction = mTransaction;
    if (position == 0 && transaction != null) {
      return transaction.name;
    } else {
      return mAdapter.getPageTitle(position);
    }
  }

  /**
   * Editing locks the sheet on its current page: tab buttons are disabled, swiping is turned off
   * and the complete action is hidden.
   */
  public void setEdit(boolean edit) {
    mIndicatorHistoryImg.setEnabled(!edit);
    mIndicatorReadImg.setEnabled(!edit);
    mIndicatorBookmarkImg.setEnabled(!edit);
    mCompleteActionTex.setVisibility(edit ? View.GONE : View.VISIBLE);
    mPagerView.setScrollable(!edit);
  }
}
