/*
 * Pairs each message kind with a fixed background colour and icon resource;
 * TSnackbar.setPromptThemeBackground reads both when it styles a message.
 */
package com.zentelin.snackbar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.best.ilauncher.R;

/**
 * Themes of a top message: a background colour and an icon for each kind.
 */
public enum Prompt {

    /**
     * The colours are full ARGB values with alpha FF, so the backgrounds are opaque.
     */
    SUCCESS(0xFF2E7D32, R.drawable.ic_prompt_success),
    ERROR(0xFFC62828, R.drawable.ic_prompt_error),
    WARNING(0xFFEF6C00, R.drawable.ic_prompt_warning);

    @ColorInt
    private final int backgroundColor;
    @DrawableRes
    private final int resIcon;

    Prompt(@ColorInt int backgroundColor, @DrawableRes int resIcon) {
        this.backgroundColor = backgroundColor;
        this.resIcon = resIcon;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @DrawableRes
    public int getResIcon() {
        return resIcon;
    }
}
