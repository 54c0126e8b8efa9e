/*
 * A centered vertical card that inflates its own layout and switches between a loading state with
 * a spinner and a finished state with a success or failure icon and message.
 */
package com.zentelin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.best.ilauncher.R;

public class LoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView tv;
    private ImageView iv;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent, so the progressBar, tv and iv lookups
        // below find its children.
        inflate(context, R.layout.loading_view, this);

        setBackgroundResource(R.drawable.shape_dialog_bg);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        progressBar = findViewById(R.id.progressBar);
        tv = findViewById(R.id.tv);
        iv = findViewById(R.id.iv);
    }

    /**
     * Leaves the text as it was, so call setText to replace a previous result message.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        iv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Neither result method changes this view's own visibility, so they show only after
     * showLoading or when the view is already visible.
     */
    public void showSuccess() {
        iv.setImageResource(R.mipmap.load_success);
        iv.setVisibility(VISIBLE);
        tv.setText(R.string.completed);
        progressBar.setVisibility(GONE);
    }

    public void showFail() {
        tv.setText(R.string.failed);
        iv.setImageResource(R.mipmap.load_fail);
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void setText(@StringRes int textRes) {
        tv.setText(textRes);
    }
}
