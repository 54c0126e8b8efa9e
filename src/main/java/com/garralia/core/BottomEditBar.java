/*
 * A bottom bar that switches between an idle state, which shows only the edit action, and an edit
 * state, which shows the done and new-folder actions. Clicks go through onClick to startEdit, done
 * or the ActionCallback. startEdit and done animate the visibility change with a delayed
 * transition and notify the OnStateChangedListener only when the state really changes, and toggle
 * picks between them. Background and text colors come from the theme values of the Safari
 * singleton.
 */
package com.garralia.core;

import android.content.Context;
import android.graphics.Color;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/*
 * A bar with a group of edit actions
 *
 * Idle: Edit
 * Edit: Done & New Folder
 */
public class BottomEditBar extends FrameLayout implements View.OnClickListener {
  public static final int STATE_IDLE = 0;
  public static final int STATE_EDIT = 1;

  private final TextView mEditActionTex;
  private final TextView mDoneActionTex;
  private final TextView mNewActionTex;

  /**
   * Defaults to 0, which is STATE_IDLE. The constructor's done call therefore returns at its
   * guard, and the starting visibilities are the ones from the inflated layout.
   */
  private int state;

  private OnStateChangedListener listener;
  private ActionCallback callback;

  public interface OnStateChangedListener {
    void onStateChanged(int newState);
  }

  public interface ActionCallback {
    void onNewFolder();
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.editAction) {
      startEdit();
    } else if (id == R.id.doneAction) {
      done();
    } else if (id == R.id.newAction) {
      // Without a callback the new-folder action does nothing.
      if (null != callback) {
        callback.onNewFolder();
      }
    }
  }

  // Listener
  public void setOnStateChangedListener(OnStateChangedListener listener) {
    this.listener = listener;
  }

  // Callback
  public void setActionCallback(ActionCallback callback) {
    this.callback = callback;
  }

  public BottomEditBar(Context context) {
    this(context, null);
  }

  public BottomEditBar(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomEditBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(context, R.layout.bottom_edit_layout, this);

    final Safari safari = Safari.getSafari();
    int color = safari.getPrimaryDarkColor();
    // Keeps the RGB of the dark primary color with alpha 65 of 255, about 25 percent opacity.
    int transparentColor = Color.argb(65, Color.red(color), Color.green(color), Color.blue(color));
    setBackgroundColor(transparentColor);

    final int padding = context.getResources()
        .getDimensionPixelSize(R.dimen.margin_common);
    setPadding(padding, 0, padding, 0);

    final int accentColor = safari.getAccentColor();

    mEditActionTex = findViewById(R.id.editAction);
    mDoneActionTex = findViewById(R.id.doneAction);
    mNewActionTex = findViewById(R.id.newAction);

    mEditActionTex.setTextColor(accentColor);
    mDoneActionTex.setTextColor(accentColor);
    mNewActionTex.setTextColor(accentColor);

    mEditActionTex.setOnClickListener(this);
    mDoneActionTex.setOnClickListener(this);
    mNewActionTex.setOnClickListener(this);

    done();
  }

  public void toggle() {
    if (state == STATE_EDIT) {
      done();
    } else {
      startEdit();
    }
  }

  public void startEdit() {
    // The guard makes repeated calls no-ops, so the listener fires only on a real change of state.
    if (state == STATE_EDIT) {
      return;
    }

    state = STATE_EDIT;
    // Must run before the visibility changes so that the transition captures the start state and
    // animates the change.
    TransitionManager.beginDelayedTransition(this);
    mEditActionTex.setVisibility(GONE);
    mDoneActionTex.setVisibility(VISIBLE);
    mNewActionTex.setVisibility(VISIBLE);

    // The listener is called after the views have switched and receives the new state.
    if (null != listener) {
      listener.onStateChanged(state);
    }
  }

  public void done() {
    if (state == STATE_IDLE) {
      return;
    }

    state = STATE_IDLE;
    TransitionManager.beginDelayedTransition(this);
    mEditActionTex.setVisibility(VISIBLE);
    mDoneActionTex.setVisibility(GONE);
    mNewActionTex.setVisibility(GONE);

    if (null != listener) {
      listener.onStateChanged(state);
    }
  }

  public boolean isEditState() {
    return state == STATE_EDIT;
  }
}
