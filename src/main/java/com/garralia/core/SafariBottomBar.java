/*
 * Draws the browser's bottom action bar. It has five image buttons, looked up by id once the
 * layout is inflated, and each button's click is sent by view id to one
 * BottomBarMenuClickListener. The enable setters change both a button's enabled state and its
 * tint: the accent color when enabled and the secondary text color otherwise. A thin line is drawn
 * along the top edge, over the children. The setters use button fields that onFinishInflate fills,
 * so they need an inflated bar.
 */
package com.garralia.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SafariBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Fixed at construction from the Safari instance, so an existing bar keeps these tints.
     */
    private final int accentColor;
    private final int secondaryTextColor;

    /**
     * Paint for the top divider line, with a 1px stroke and anti-aliasing.
     */
    private final Paint mPaint;

    private BottomBarMenuClickListener menuClickListener;
    private ImageButton mForwardAction;
    private ImageButton mBackwardAction;
    private ImageButton mShareAction;
    private ImageButton mBookmarkAction;
    private ImageButton mTabAction;

    public SafariBottomBar(Context context) {
        this(context, null);
    }

    public SafariBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafariBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Safari sInstance = Safari.getSafari();
        accentColor = sInstance.getAccentColor();
        secondaryTextColor = sInstance.getSecondaryTextColor();

        setBackgroundColor(sInstance.getPrimaryColor());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFDDDDDD);
        mPaint.setStrokeWidth(1F);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mForwardAction = findViewById(R.id.forwardAction);
        mBackwardAction = findViewById(R.id.backwardAction);
        mShareAction = findViewById(R.id.shareAction);
        mBookmarkAction = findViewById(R.id.bookmarkAction);
        mTabAction = findViewById(R.id.tabAction);
        // The listeners and initial tints need the buttons found above, so this runs only after
        // inflation.
        initialized();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so the line sits above the child views, along y = 0 across the full
        // width.
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
    }

    private void initialized() {
        mForwardAction.setOnClickListener(this);
        mBackwardAction.setOnClickListener(this);
        mShareAction.setOnClickListener(this);
        mBookmarkAction.setOnClickListener(this);
        mTabAction.setOnClickListener(this);

        // The navigation buttons start disabled until the page reports history through the
        // activity's setBackButton and setForwardButton.
        setForwardActionEnable(false);
        setBackwardActionEnable(false);

        // Share, bookmark and tabs start with the accent tint. This class never disables bookmark
        // or tabs.
        setActionTintColor(mShareAction, true);
        setActionTintColor(mBookmarkAction, true);
        setActionTintColor(mTabAction, true);
    }

    public void setMenuClickListener(BottomBarMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener is read into a local once. Clicks are ignored when no listener is set, and
        // views with other ids do nothing.
        final BottomBarMenuClickListener clickListener = menuClickListener;
        if (clickListener == null) return;
        final int id = v.getId();
        if (id == R.id.forwardAction) {
            clickListener.forward(this);
        }
        else if (id == R.id.backwardAction) {
            clickListener.backward(this);
        }
        else if (id == R.id.shareAction) {
            clickListener.share(this);
        }
        else if (id == R.id.bookmarkAction) {
            clickListener.bookmark(this);
        }
        else if (id == R.id.tabAction) {
            clickListener.tabs(this);
        }
    }

    public void setForwardActionEnable(boolean enable) {
        mForwardAction.setEnabled(enable);
        setActionTintColor(mForwardAction, enable);
    }

    public void setBackwardActionEnable(boolean enable) {
        mBackwardAction.setEnabled(enable);
        setActionTintColor(mBackwardAction, enable);
    }

    public void setShareActionEnable(boolean enable) {
        mShareAction.setEnabled(enable);
        setActionTintColor(mShareAction, enable);
    }

    private void setActionTintColor(ImageButton btn, boolean enable) {
        // A single-color tint list, so pressed states keep the same color. The enable flag alone
        // picks the color.
        btn.setImageTintList(ColorStateList.valueOf(enable ? accentColor : secondaryTextColor));
    }

    /**
     * Each method receives this bar as the source of the click.
     */
    public interface BottomBarMenuClickListener {
        void forward(SafariBottomBar menuRoot);

        void backward(SafariBottomBar menuRoot);

        void share(SafariBottomBar menuRoot);

        void bookmark(SafariBottomBar menuRoot);

        void tabs(SafariBottomBar menuRoot);
    }
}
