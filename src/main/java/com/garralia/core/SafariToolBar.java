/*
 * Browser address bar that switches between two scenes inside one container. The display scene
 * shows the page title with a lock or search icon and a refresh or stop button. The input scene
 * has an editable URL field, a clear icon and a cancel label. The constructor inflates both
 * layouts once and wraps them in Scenes; openInput and closeInput then swap them with a 200 ms
 * bounds transition and report the new state to an OnStateChangedListener. The edit field's text
 * is the shared current-URL state: setDisplayUrl writes it, setDisplayTitle reads it to choose the
 * lock icon, and the IME Go action sends it through loadUrl to the OnLoadListener.
 */
package com.garralia.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ChangeBounds;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;

public class SafariToolBar extends LinearLayout {

    /**
     * State codes passed to OnStateChangedListener: STATE_INPUT after openInput, STATE_DISPLAY
     * after closeInput.
     */
    public static final int STATE_DISPLAY = 0;
    public static final int STATE_INPUT = 1;

    /**
     * Limits setEndActionState arguments to the three action constants for annotation checks; any
     * other int that still reaches that method throws.
     */
    @IntDef({ACTION_NONE, ACTION_LOADING, ACTION_FINISH})
    public @interface WebAction {
    }

    public static final int ACTION_NONE = 0;
    public static final int ACTION_LOADING = 1;
    public static final int ACTION_FINISH = 2;

    /**
     * Scene root: entering a Scene replaces this group's children with that scene's layout, so
     * only one of the two layouts is attached at a time.
     */
    private final ViewGroup mToolbarContainer;

    private final TextView mCancelTex;
    private final EditText mEditTextView;

    private final ImageView mClearButton;

    /**
     * Root of the display scene; isInDisplayState tests whether it currently has a parent.
     */
    private final View mDisplayLayout;
    private final TextView mDisplayTextView;
    private final ImageButton mRefreshButton;
    private final ImageButton mCancelBtn;
    /**
     * Receives start, reload and stop requests; while null, the Go action, refresh and stop taps
     * do nothing.
     */
    private OnLoadListener refreshListener;
    private OnStateChangedListener stateChangedListener;
    /**
     * One transition shared by both directions of the scene switch.
     */
    private final ChangeBounds mChangeBound;
    private final Scene mInputScene;
    private final Scene mDisplayScene;

    public SafariToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        mChangeBound = new ChangeBounds();
        mChangeBound.setDuration(200);
        // Inflates the outer frame into this view; it must contain toolbarLayout, because both
        // scenes are built on that container.
        inflate(context, R.layout.safari_tool_bar, this);
        mToolbarContainer = findViewById(R.id.toolbarLayout);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Scene layouts are inflated with attachToRoot false so they get the container's layout
        // params but are attached only when their Scene is entered.
        mDisplayLayout = inflater.inflate(R.layout.toolbar_scene_display, mToolbarContainer, false);
        mDisplayTextView = mDisplayLayout.findViewById(R.id.displayTextView);
        mRefreshButton = mDisplayLayout.findViewById(R.id.refresh);
        mCancelBtn = mDisplayLayout.findViewById(R.id.cancelBtn);
        View inputLayout = inflater.inflate(R.layout.toolbar_scene_input, mToolbarContainer, false);
        mEditTextView = inputLayout.findViewById(R.id.selectableText);
        mClearButton = inputLayout.findViewById(R.id.clearBtn);
        mCancelTex = inputLayout.findViewById(R.id.cancelAction);
        mDisplayScene = new Scene(mToolbarContainer, mDisplayLayout);
        mInputScene = new Scene(mToolbarContainer, inputLayout);

        // Runs last because every initialize step uses the views assigned above.
        initialize(context);
    }

    private void initialize(Context context) {
        initializeTheme();
        initializeState();
        // Listeners are attached after the initial state is set, so the setDisplayUrl(null) call
        // inside initializeState does not pass through the text watcher.
        initializeEvent();
        initializeData(context);
    }

    private void initializeData(Context context) {
    }

    private void initializeTheme() {
        Safari safari = Safari.getSafari();
        int primaryColor = safari.getPrimaryColor();
        mToolbarContainer.setBackgroundColor(primaryColor);

        int primaryDarkColor = safari.getPrimaryDarkColor();
        mEditTextView.setBackgroundColor(primaryDarkColor);
        // The edit field and the display pill are both clipped to the same outline provider, so
        // their dark backgrounds take its shape.
        mEditTextView.setOutlineProvider(Safari.searchDisplayOutlineProvider);
        mEditTextView.setClipToOutline(true);
        mDisplayLayout.findViewById(R.id.displayLayout).setBackgroundColor(primaryDarkColor);
        mDisplayLayout.setOutlineProvider(Safari.searchDisplayOutlineProvider);
        mDisplayLayout.setClipToOutline(true);

        int primaryTextColor = safari.getPrimaryTextColor();
        mEditTextView.setTextColor(primaryTextColor);

        int secondaryTextColor = safari.getSecondaryTextColor();
        mDisplayTextView.setTextColor(secondaryTextColor);
        mEditTextView.setHintTextColor(secondaryTextColor);

        // A single tint list keeps all three icon buttons in the secondary text colour.
        ColorStateList colorStateList = ColorStateList.valueOf(secondaryTextColor);
        mRefreshButton.setImageTintList(colorStateList);
        mCancelBtn.setImageTintList(colorStateList);
        mClearButton.setImageTintList(colorStateList);

        int accentColor = safari.getAccentColor();
        mCancelTex.setTextColor(accentColor);
    }

    private void initializeState() {
        mEditTextView.setHint(R.string.search_or_enter_site);
        // Resets to an empty URL and the search placeholder, hides both end buttons and enters the
        // display scene. No state listener can be set yet during construction.
        setDisplayUrl(null);
        setDisplayTitle(null);
        setEndActionState(ACTION_NONE);
        closeInput();
    }


    private void initializeEvent() {
        mDisplayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SafariToolBar.this.openInput();
            }
        });

        mCancelTex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SafariToolBar.this.closeInput();
            }
        });

        mEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text; empty or null hides it.
                mClearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is consumed; returning false for other actions leaves them to
                // default handling. Empty input is swallowed without loading, and text is trimmed,
                // so "  abc " loads "abc".
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    CharSequence query = mEditTextView.getText();
                    if (TextUtils.isEmpty(query)) {
                        return true;
                    }
                    String urlText = query.toString().trim();
                    SafariToolBar.this.loadUrl(urlText);
                    return true;
                }
                return false;
            }
        });

        // Refresh and stop only forward to the load listener; setEndActionState decides which of
        // the two is visible.
        mRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onReload();
                }
            }
        });

        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.stopLoad();
                }
            }
        });

        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null empties the field, which hides the clear icon through the text
                // watcher.
                mEditTextView.setText(null);
            }
        });
    }

    public void setDisplayTitle(String title) {
        Resources resources = getResources();
        if (TextUtils.isEmpty(title)) {
            Drawable searchDrawable = resources.getDrawable(R.drawable.ic_search);
            searchDrawable.setTint(Safari.getSafari().getSecondaryTextColor());
            String searchString = resources.getString(R.string.search_or_enter_site);
            mDisplayTextView.setText(searchString);
            mDisplayTextView.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        } else {
            mDisplayTextView.setText(title);
            Editable urlText = mEditTextView.getText();
            boolean isSecurity = urlText != null && urlText.toString().startsWith("https://");
            setSecurityFlag(isSecurity, false);
        }
    }

    public void setDisplayUrl(String url) {
        mEditTextView.setText(url);
    }

    /**
     * NONE hides both end buttons, LOADING shows only stop and FINISH shows only refresh. Any
     * other value, for example 3, throws UnsupportedOperationException.
     */
    public void setEndActionState(@WebAction int action) {
        switch (action) {
            case ACTION_NONE:
                mRefreshButton.setVisibility(GONE);
                mCancelBtn.setVisibility(GONE);
                break;
            case ACTION_LOADING:
                mRefreshButton.setVisibility(GONE);
                mCancelBtn.setVisibility(VISIBLE);
                break;
            case ACTION_FINISH:
                mRefreshButton.setVisibility(VISIBLE);
                mCancelBtn.setVisibility(GONE);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The closed lock is used only when the page is secure and there is no warning; a warning also
     * tints the icon red. For example, (true, true) gives a red open lock and (true, false) gives
     * a closed lock in the secondary text colour. This replaces the title's left drawable.
     */
    public void setSecurityFlag(boolean isSecurity, boolean isWarning) {
        Resources resources = getResources();
        Drawable lockDrawable;
        if (!isSecurity || isWarning) {
            lockDrawable = resources.getDrawable(R.drawable.ic_unlock);
        } else {
            lockDrawable = resources.getDrawable(R.drawable.ic_lock);
        }
        int tintColor = isWarning ? Color.RED : Safari.getSafari().getSecondaryTextColor();
        lockDrawable.setTint(tintColor);
        mDisplayTextView.setCompoundDrawablesWithIntrinsicBounds(lockDrawable, null, null, null);
    }

    /**
     * Enters the input scene, shows the keyboard and selects all existing text so that typing
     * replaces it. An empty field falls back to the browser's current URL when there is one. If
     * neither exists, the field stays empty and focus is not requested here.
     */
    public void openInput() {
        TransitionManager.go(mInputScene, mChangeBound);
        CharSequence texStr = mEditTextView.getText();
        KeyBoardUtils.showKeyboard(mEditTextView);
        if (!TextUtils.isEmpty(texStr)) {
            mEditTextView.setText(texStr);
            mEditTextView.setSelection(0, texStr.length());
            mEditTextView.requestFocus();
        } else {
            SafariActivity browser = ActivityUtils.getBrowser();
            if (browser != null) {
                String currentUrl = browser.getCurrentUrl();
                if (!TextUtils.isEmpty(currentUrl)) {
                    mEditTextView.setText(currentUrl);
                    mEditTextView.setSelection(0, currentUrl.length());
                    mEditTextView.requestFocus();
                }
            }
        }
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(STATE_INPUT);
        }
    }

    /**
     * Returns to the display scene, hides the keyboard and removes focus. The field keeps its
     * text, so a later openInput shows it again.
     */
    public void closeInput() {
        TransitionManager.go(mDisplayScene, mChangeBound);
        KeyBoardUtils.hideKeyboard(this);
        mEditTextView.clearFocus();
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(STATE_DISPLAY);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes load, reload and stop do nothing.
     */
    public void setOnRefreshListener(OnLoadListener listener) {
        this.refreshListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    /**
     * Hands the URL to the load listener without changing the bar's text, scene or end buttons.
     */
    public void loadUrl(String url) {
        if (refreshListener != null) {
            refreshListener.startLoad(url);
        }
    }

    /**
     * True while the display layout is the container's child, meaning the display scene was the
     * last one entered.
     */
    public boolean isInDisplayState() {
        return mDisplayLayout.getParent() != null;
    }


    /**
     * Called after every scene switch with STATE_INPUT or STATE_DISPLAY.
     */
    public interface OnStateChangedListener {

        void onStateChanged(int state);

    }

    /**
     * startLoad comes from the IME Go action or loadUrl, onReload from the refresh button and
     * stopLoad from the stop button.
     */
    public interface OnLoadListener {

        void startLoad(String url);

        void onReload();

        void stopLoad();

    }

}
