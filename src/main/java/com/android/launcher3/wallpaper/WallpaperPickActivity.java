package com.android.launcher3.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zentelin.utils.WallPaperUtils;

import java.io.InputStream;

/**
 * Lets the user pick an image (or another app's wallpaper screen) and sets the picked image as
 * the wallpaper, scaled to the screen.
 */
public class WallpaperPickActivity extends Activity {
    private static final int REQUEST_PICK_WALLPAPER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            WallPaperUtils.goWallPaperPickExceptSelf(this, 0f, REQUEST_PICK_WALLPAPER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_WALLPAPER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                WallPaperUtils.setWallPaper(this, bitmap);
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}
