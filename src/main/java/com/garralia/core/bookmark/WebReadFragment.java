/*
 * Builds a placeholder screen in code: a FrameLayout that fills its container and centres one
 * TextView showing the reading_not_support message. The text uses the theme's secondary text
 * colour. No layout file is inflated, and the container is not used.
 */
package com.garralia.core.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garralia.core.R;
import com.garralia.core.Safari;

public class WebReadFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The root is created directly and returned, so the container argument is ignored.
        FrameLayout root = new FrameLayout(context);
        TextView mTextView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER gravity on the child's FrameLayout params centres the text both horizontally and
        // vertically.
        layoutParams.gravity = Gravity.CENTER;
        mTextView.setLayoutParams(layoutParams);
        mTextView.setTextColor(Safari.getSafari().getSecondaryTextColor());
        mTextView.setText(R.string.reading_not_support);
        // The root fills its parent in both directions, so the centred text ends up in the middle
        // of the page.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mTextView);
        return root;
    }
}
