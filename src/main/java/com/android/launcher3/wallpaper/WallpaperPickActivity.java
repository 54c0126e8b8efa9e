/*
 * Screen for choosing a wallpaper. onCreate fills two preview slots from the cache at once, then
 * asks the server and redraws from the cache when the answer arrives; a failed request leaves the
 * slots as they were. Tapping a slot loads that paper's full image through Glide and sets it. The
 * pick entry starts another screen, and its result comes back through onActivityResult, where the
 * chosen image is decoded and set. Both paths finish the activity afterwards.
 */
package com.android.launcher3.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.best.ilauncher.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentelin.utils.WallPaperUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the server's papers (the cached two at once, then the server's answer) beside an entry
 * that lets the user pick an image (or another app's wallpaper screen); a tapped paper or the
 * picked image is set as the wallpaper, scaled to the screen.
 */
public class WallpaperPickActivity extends Activity {
    /**
     * Request code that onActivityResult checks to recognise the result of the pick started from
     * the wallpaper_pick entry.
     */
    private static final int REQUEST_PICK_WALLPAPER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_pick);
        findViewById(R.id.wallpaper_pick).setOnClickListener(
                v -> WallPaperUtils.goWallPaperPickExceptSelf(this, 0f, REQUEST_PICK_WALLPAPER));
        // Fills the slots before the network answer arrives, so the screen is not empty in the
        // meantime.
        showPapers(WallPaperUtils.fetchCachedPapers(this));
        WallPaperUtils.fetchWallPaperRemote(this, new WallPaperUtils.Callback() {
            // Reads the cache back rather than using papers, so only the papers the cache kept are
            // shown.
            @Override
            public void onSuccess(ArrayList<Paper> papers) {
                // The cache holds the first two valid papers of this answer.
                showPapers(WallPaperUtils.fetchCachedPapers(WallpaperPickActivity.this));
            }

            @Override
            public void onFailed(String message) {
                // Keeps what is shown (the cached papers).
            }
        });
    }

    /**
     * Binds at most two slots: slot i shows papers[i], or is set GONE when the list is null or
     * shorter than i+1. For example, a one-item list shows the first view and hides the second.
     */
    private void showPapers(@Nullable List<Paper> papers) {
        int[] ids = {R.id.wallpaper_first, R.id.wallpaper_second};
        for (int i = 0; i < ids.length; i++) {
            ImageView view = findViewById(ids[i]);
            Paper paper = papers != null && i < papers.size() ? papers.get(i) : null;
            view.setVisibility(paper == null ? View.GONE : View.VISIBLE);
            if (paper != null) {
                Glide.with(this).load(paper.getThumbnail()).into(view);
                // Each listener captures its own paper, so each slot sets the paper it shows.
                view.setOnClickListener(v -> setPaper(paper));
            }
        }
    }

    /**
     * Loads the full image as a Bitmap through Glide. The activity finishes only once the bitmap
     * is ready, so a failed load leaves the picker open.
     */
    private void setPaper(Paper paper) {
        Glide.with(this).asBitmap().load(paper.getTargetUri()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WallPaperUtils.setWallPaper(WallpaperPickActivity.this, resource);
                finish();
            }

            // Nothing keeps the bitmap beyond onResourceReady, so there is nothing to release
            // here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result of this request that carries a URI; a cancelled pick
        // leaves the activity open.
        if (requestCode == REQUEST_PICK_WALLPAPER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // try-with-resources closes the stream after decoding, including when decoding throws.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                WallPaperUtils.setWallPaper(this, bitmap);
            } catch (Exception ignored) {
            }
            // Finishes even when opening or decoding failed, because those exceptions are caught
            // above and ignored.
            finish();
        }
    }
}
