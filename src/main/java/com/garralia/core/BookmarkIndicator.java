/*
 * Draws one highlight drawable behind its horizontal children and slides it in step with a
 * ViewPager. setViewpager registers the view as a page-change listener. onPageScrolled and
 * onPageSelected turn the page position into a pixel offset, giving each child an equal share of
 * the width. dispatchDraw paints the drawable from that offset, widened on both sides and clamped
 * to the view, and then draws the children on top.
 */
package com.garralia.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/*
 * Indicator that follows the current page of a ViewPager
 */

public class BookmarkIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

  // Offset which indicator display
  private final int mIndicatorOffset;

  /**
   * Left edge in pixels of the highlighted slot. The page callbacks write it and dispatchDraw
   * reads it.
   */
  private int mOffset;

  /**
   * Read from the indicator style attribute; dispatchDraw uses it without a null check, so that
   * attribute has to be set.
   */
  private final Drawable mDrawable;

  public BookmarkIndicator(Context context) {
    this(context, null);
  }

  public BookmarkIndicator(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BookmarkIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(LinearLayout.HORIZONTAL);
    setClipChildren(false);
    setClipToPadding(false);
    setWillNotDraw(false);
    // Two density-independent pixels converted with the system display metrics; this is how far
    // the highlight extends past each side of its slot.
    mIndicatorOffset =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().getDisplayMetrics());
    final TypedArray typedArray =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.BookmarkIndicator, defStyleAttr, 0);
    mDrawable = typedArray.getDrawable(R.styleable.BookmarkIndicator_indicator);
    typedArray.recycle();
  }

  public void setViewpager(ViewPager viewPager) {
    // Removing first means repeated calls with the same pager leave only one registration.
    viewPager.removeOnPageChangeListener(this);
    viewPager.addOnPageChangeListener(this);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    final int width = getWidth();
    final int count = getChildCount();
    if (count <= 0) {
      return;
    }
    
    // Example with width 300, three children and a 2px extension: average is 100, and at mOffset
    // 100 the bounds run from 98 to 202, inset 1px at the top and bottom.
    final int average = width / count;
    final int offsetStart = Math.max(0, mOffset - mIndicatorOffset);
    final int offsetEnd = Math.min(width, mOffset + average + mIndicatorOffset);
    mDrawable.setBounds(offsetStart, 1, offsetEnd, getHeight() - 1);
    mDrawable.draw(canvas);
    // Drawing the drawable before super places the highlight behind the children.
    super.dispatchDraw(canvas);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Update value
    final int count = getChildCount();
    if (count <= 0) {
      return;
    }
    final int width = getWidth() / count;
    // Integer slot width times the fractional position. For example, width 300 with three children
    // gives a slot of 100; position 1 with positionOffset 0.5 gives mOffset 150.
    mOffset = (int) (width * position + width * positionOffset);

    // Then invalidate
    invalidate();
  }

  @Override
  public void onPageSelected(int position) {
    final int count = getChildCount();
    if (count <= 0) {
      return;
    }
    final int width = getWidth() / count;
    // Snaps straight to the start of the selected slot, with no fractional part.
    mOffset = width * position;

    // Then invalidate
    invalidate();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Useless here
  }
}
