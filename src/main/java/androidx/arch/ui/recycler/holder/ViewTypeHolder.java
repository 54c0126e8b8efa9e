/*
 * A RecyclerView view holder built from an inflated item layout. It lazily creates one
 * ViewFinderImpl over its item view on the first getFinder call and reuses it afterwards, so the
 * finder's view cache survives rebinding. It also carries an optional target object set by the
 * caller.
 */
package androidx.arch.ui.recycler.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ViewTypeHolder extends RecyclerView.ViewHolder {

    private ViewFinder mFinder;

    public static ViewTypeHolder inflate(LayoutInflater inflater,
                                         @LayoutRes int layout,
                                         ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent still
        // supplies layout params for the inflated root.
        View itemView = inflater.inflate(layout, parent, false);
        return new ViewTypeHolder(itemView);
    }

    public static ViewTypeHolder inflate(@LayoutRes int layout, ViewGroup parent) {
        // Takes the inflater from the parent's context, so the parent's theme applies.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewTypeHolder(itemView);
    }

    public static ViewTypeHolder inflate(Context context, @LayoutRes int layout, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewTypeHolder(itemView);
    }

    public ViewTypeHolder(View itemView) {
        super(itemView);
    }

    @Nullable
    private Object mTarget;

    public void setTarget(@Nullable Object target) {
        mTarget = target;
    }

    @SuppressWarnings("unchecked")
    public <T> T getTarget() {
        // The unchecked cast means a wrong T fails with ClassCastException at the caller's
        // assignment.
        return mTarget == null ? null : (T) mTarget;
    }

    public ViewFinder getFinder() {
        // Created on first use and kept for the holder's lifetime.
        if (mFinder == null) {
            mFinder = new ViewFinderImpl(itemView);
        }
        return mFinder;
    }

}
