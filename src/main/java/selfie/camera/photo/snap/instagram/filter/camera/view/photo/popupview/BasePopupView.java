/*
 * Runs a popup's life as a view that attaches itself to the activity's window and removes itself
 * again. show and dismiss move popupStatus through Showing, Show, Dismissing and Dismiss.
 * Subclasses may override doShowAnimation and doDismissAnimation, but they must still reach
 * doAfterShow and doAfterDismiss. Only those two move the status on, and doAfterDismiss also
 * unregisters the Back callback and detaches the view.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

/**
 * A full-screen popup laid over the activity's decor view. show() inflates the layout into it,
 * attaches it, then runs initPopupContent and doShowAnimation; Back goes to onBack while it shows.
 */
public abstract class BasePopupView extends FrameLayout {

    protected PopupStatus popupStatus = PopupStatus.Dismiss;

    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBack();
        }
    };

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getPopupLayoutId();

    public PopupStatus getPopupStatus() {
        return popupStatus;
    }

    public void setPopupStatus(PopupStatus popupStatus) {
        this.popupStatus = popupStatus;
    }

    public void show() {
        // Being attached already means being shown; returning early avoids inflating the layout
        // into this view a second time.
        if (getParent() != null) return;
        // The cast requires a popup built with an Activity as its context; any other context
        // throws ClassCastException here.
        Activity activity = (Activity) getContext();
        LayoutInflater.from(getContext()).inflate(getPopupLayoutId(), this, true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        popupStatus = PopupStatus.Showing;
        initPopupContent();
        doShowAnimation();
    }

    protected void initPopupContent() {
    }

    protected void doShowAnimation() {
        doAfterShow();
    }

    protected void doAfterShow() {
        popupStatus = PopupStatus.Show;
    }

    public void dismiss() {
        // Only a fully shown popup dismisses, so a dismiss during the show animation, or a second
        // dismiss, is ignored.
        if (popupStatus != PopupStatus.Show) return;
        popupStatus = PopupStatus.Dismissing;
        doDismissAnimation();
    }

    protected void doDismissAnimation() {
        doAfterDismiss();
    }

    protected void doAfterDismiss() {
        // Removing the callback hands Back to the activity again; the next show adds it back.
        backCallback.remove();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(this);
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
    }

    protected void onDismiss() {
    }

    protected void onBack() {
        dismiss();
    }

    protected int getAnimationDuration() {
        return XPopup.getAnimationDuration();
    }
}
