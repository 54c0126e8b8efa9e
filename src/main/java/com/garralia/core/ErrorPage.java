/*
 * Error view that inflates fail_layout into itself. setError shows a fixed English message with
 * the failure description and the failing URL in its text view.
 */
package com.garralia.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ErrorPage extends LinearLayout {

    private final TextView mErrorText;

    public ErrorPage(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.fail_layout, this);
        mErrorText = findViewById(R.id.error);
    }

    /**
     * errorCode is ignored; a null description or URL is printed as "null" through string
     * concatenation.
     */
    public void setError(int errorCode, String description, String failingUrl) {
        String errorText = "This is the description for the load fail :";
        errorText += description + "\n";
        errorText += "The failed url is: " + failingUrl + "\n";
        mErrorText.setText(errorText);
    }
}
