/*
 * Holds one intent rule string and parses it into an Intent at most once; handleMetaIntent must
 * run before getIntent can return anything but null.
 */
package com.renrafen.theme.rule;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.net.URISyntaxException;

public class MetaIntent {
    private final String rule;
    private boolean mInit = false;
    private Intent intent = null;

    public MetaIntent(String rule) {
        this.rule = rule;
    }

    public void handleMetaIntent() {
        if (mInit) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(rule)) {
                intent = Intent.parseUri(rule, 0);
            }
        } catch (URISyntaxException ignore) {
        } finally {
            // Set in finally so an empty or unparsable rule is not retried; in that case the
            // intent stays null.
            mInit = true;
        }
    }

    @Nullable
    public Intent getIntent() {
        return intent;
    }
}
