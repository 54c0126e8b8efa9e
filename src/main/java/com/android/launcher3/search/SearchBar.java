/*
 * Builds a horizontal bar in code: a search icon, a weighted single-line EditText and a mic
 * button, with the field taking whatever width is left. Text changes and mic taps go to one
 * SearchActionListener, while editor actions such as the search key go to a listener set
 * separately. setSymbolMode switches between the editable bar and a non-editable one without the
 * mic. The keyboard helpers move focus together with the input method.
 */
package com.android.launcher3.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;

/**
 * A search field with a mic button. In symbol mode the field takes no input and the whole bar is
 * one tap target.
 */
public class SearchBar extends LinearLayout {
    private final EditText mEditText;
    private final ImageView mVoiceButton;
    private SearchActionListener mListener;

    public interface SearchActionListener {
        void onVoiceSearch();

        void onTextChanged(String query);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        addView(icon);
        mEditText = new EditText(context);
        mEditText.setHint(R.string.search_hint);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setBackground(null);
        // Zero width with weight 1 lets the field fill the space the two icons leave.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mVoiceButton = new ImageView(context);
        mVoiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        mVoiceButton.setOnClickListener(v -> {
            if (mListener != null) mListener.onVoiceSearch();
        });
        addView(mVoiceButton);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including setSearchText and reset, so the listener also
                // sees changes made from code; e.g. reset reports an empty query.
                if (mListener != null) mListener.onTextChanged(s.toString());
            }
        });
    }

    public void setSymbolMode(boolean symbolMode) {
        mEditText.setEnabled(!symbolMode);
        // GONE takes the mic out of the layout, so the weighted field widens into its space.
        mVoiceButton.setVisibility(symbolMode ? GONE : VISIBLE);
    }

    public void setSearchActionListener(SearchActionListener listener) {
        mListener = listener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    public void setSearchText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end of the new text, so further typing continues from there.
        mEditText.setSelection(mEditText.length());
    }

    public void reset() {
        mEditText.setText("");
    }

    public void showKeyBoard() {
        mEditText.requestFocus();
        // Focus is requested first because the input method shows only for a focused view.
        inputMethodManager().showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard() {
        mEditText.clearFocus();
        // hideSoftInputFromWindow takes a window token, so the bar's own token covers its field.
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
