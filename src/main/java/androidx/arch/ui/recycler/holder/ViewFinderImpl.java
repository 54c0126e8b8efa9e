/*
 * Implements ViewFinder over one item view. Each id-based call resolves the child through the
 * private findViewById, which remembers hits in a SparseArray keyed by id. The call then casts the
 * child to the widget class the operation needs, applies one framework setter and returns this for
 * chaining. Every mutator throws NullPointerException when the id is absent, and throws
 * ClassCastException when the view is of the wrong class. The cache is only ever added to, so a
 * view found once keeps being returned for its id even after it leaves the tree.
 */
package androidx.arch.ui.recycler.holder;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

class ViewFinderImpl implements ViewFinder {

    /**
     * Root that every lookup searches beneath; getRoot also returns it as is.
     */
    @NonNull
    private final View mItemView;

    /**
     * Id-to-view cache filled by findViewById; only successful lookups are stored, so no entry
     * maps to null.
     */
    @NonNull
    private final SparseArray<View> mCachedViews = new SparseArray<>();

    /**
     * Package-private constructor; ViewTypeHolder creates one lazily per holder.
     */
    ViewFinderImpl(@NonNull View itemView) {
        mItemView = itemView;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V find(@IdRes int viewId) {
        // Goes through the cache rather than straight to mItemView, so repeated calls for the same
        // id cost one SparseArray lookup.
        View view = findViewById(viewId);
        // The cast to V is unchecked and erased. A type mismatch therefore surfaces as
        // ClassCastException at the caller's assignment, not here.
        return view == null ? null : (V) view;
    }

    @Override
    public ImageView picture(int viewId) {
        // Inference fixes V to ImageView, so the compiler-inserted check fails here if the id
        // belongs to another kind of view; a missing id still returns null.
        return find(viewId);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public <V extends View> V getRoot() {
        return (V) mItemView;
    }

    @Override
    @NonNull
    public ViewFinder click(@IdRes int viewId, View.OnClickListener listener) {
        // The explicit <View> witness lets find infer a type without an assignment target.
        // requireNonNull makes a missing id fail with NullPointerException before the setter.
        requireNonNull(this.<View>find(viewId)).setOnClickListener(listener);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder touch(@IdRes int viewId, View.OnTouchListener listener) {
        requireNonNull(this.<View>find(viewId)).setOnTouchListener(listener);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder longClick(@IdRes int viewId, View.OnLongClickListener listener) {
        requireNonNull(this.<View>find(viewId)).setOnLongClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder click(@NonNull View.OnClickListener listener) {
        // Uses the root directly, with no id lookup and no cache entry.
        this.<View>getRoot().setOnClickListener(listener);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder checkChange(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener) {
        // The cast runs before requireNonNull, and casting null succeeds. A missing id therefore
        // still ends in NullPointerException, while a non-CompoundButton ends in
        // ClassCastException.
        requireNonNull((CompoundButton) find(viewId)).setOnCheckedChangeListener(listener);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder clickable(@IdRes int viewId, boolean clickable) {
        requireNonNull(this.<View>find(viewId)).setClickable(clickable);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder longClickable(@IdRes int viewId, boolean clickable) {
        requireNonNull(this.<View>find(viewId)).setLongClickable(clickable);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder label(@IdRes int viewId, CharSequence text) {
        requireNonNull((TextView) find(viewId)).setText(text);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder label(@IdRes int viewId, int textResId) {
        requireNonNull((TextView) find(viewId)).setText(textResId);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder label(int viewId, CharSequence text, TextView.BufferType type) {
        requireNonNull((TextView) find(viewId)).setText(text, type);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder labelSize(int viewId, float textSize) {
        // TextView.setTextSize(float) interprets the value in scaled pixels (sp), so 14f means
        // 14sp, not 14 raw pixels.
        requireNonNull((TextView) find(viewId)).setTextSize(textSize);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder typeface(int viewId, Typeface typeface, int style) {
        requireNonNull((TextView) find(viewId)).setTypeface(typeface, style);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder typeface(int viewId, Typeface typeface) {
        requireNonNull((TextView) find(viewId)).setTypeface(typeface);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder error(@IdRes int viewId, CharSequence error) {
        // Passing null clears any error shown on the TextView.
        requireNonNull((TextView) find(viewId)).setError(error);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder error(@IdRes int viewId, CharSequence error, Drawable icon) {
        // The icon replaces the default error indicator drawn with the message.
        requireNonNull((TextView) find(viewId)).setError(error, icon);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder textColor(@IdRes int viewId, int color) {
        requireNonNull((TextView) find(viewId)).setTextColor(color);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder textColor(@IdRes int viewId, ColorStateList colors) {
        requireNonNull((TextView) find(viewId)).setTextColor(colors);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder background(@IdRes int viewId, @ColorInt int color) {
        requireNonNull(this.<View>find(viewId)).setBackgroundColor(color);
        return this;
    }

    @NonNull
    @Override
    @RequiresApi(23)
    public ViewFinder foreground(@IdRes int viewId, Drawable drawable) {
        // View.setForeground exists only from API 23, hence the annotation on this method.
        requireNonNull(this.<View>find(viewId)).setForeground(drawable);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder background(@IdRes int viewId, Drawable drawable) {
        requireNonNull(this.<View>find(viewId)).setBackgroundDrawable(drawable);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder backgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        requireNonNull(this.<View>find(viewId)).setBackgroundResource(backgroundRes);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(@IdRes int viewId, @Nullable Drawable drawable) {
        // A null drawable clears the image.
        requireNonNull((ImageView) find(viewId)).setImageDrawable(drawable);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(@IdRes int viewId, @DrawableRes int resId) {
        requireNonNull((ImageView) find(viewId)).setImageResource(resId);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(@IdRes int viewId, @Nullable Uri uri) {
        requireNonNull((ImageView) find(viewId)).setImageURI(uri);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(@IdRes int viewId, Bitmap bitmap) {
        requireNonNull((ImageView) find(viewId)).setImageBitmap(bitmap);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder colorFilter(@IdRes int viewId, ColorFilter colorFilter) {
        requireNonNull((ImageView) find(viewId)).setColorFilter(colorFilter);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder colorFilter(@IdRes int viewId, int color, PorterDuff.Mode mode) {
        // Blends the color into the image using the PorterDuff mode, for example SRC_ATOP to tint
        // only opaque pixels.
        requireNonNull((ImageView) find(viewId)).setColorFilter(color, mode);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder clearColorFilter(@IdRes int viewId) {
        // Removes a filter set by either colorFilter overload.
        requireNonNull((ImageView) find(viewId)).clearColorFilter();
        return this;
    }

    @Override
    @NonNull
    public ViewFinder invisible(@IdRes int viewId) {
        // INVISIBLE keeps the view's layout space, unlike gone, which frees it.
        requireNonNull(this.<View>find(viewId)).setVisibility(View.INVISIBLE);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder visible(@IdRes int viewId) {
        requireNonNull(this.<View>find(viewId)).setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder gone(@IdRes int viewId) {
        requireNonNull(this.<View>find(viewId)).setVisibility(View.GONE);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder visibility(@IdRes int viewId, int visibility) {
        // Passes the raw int through unchecked, so the caller is responsible for giving a valid
        // visibility constant.
        requireNonNull(this.<View>find(viewId)).setVisibility(visibility);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder alpha(@IdRes int viewId, float alpha) {
        // Alpha is a float where 0 is fully transparent and 1 fully opaque.
        requireNonNull(this.<View>find(viewId)).setAlpha(alpha);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder add(@IdRes int viewId, View view) {
        // ViewGroup.addView throws IllegalStateException if the child already has a parent.
        requireNonNull((ViewGroup) find(viewId)).addView(view);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder add(@IdRes int viewId, View view, int index) {
        requireNonNull((ViewGroup) find(viewId)).addView(view, index);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder remove(@IdRes int viewId, View view) {
        requireNonNull((ViewGroup) find(viewId)).removeView(view);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder removeAt(@IdRes int viewId, int index) {
        // Removes the child at that index; children after it shift down by one.
        requireNonNull((ViewGroup) find(viewId)).removeViewAt(index);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder removeAll(@IdRes int viewId) {
        requireNonNull((ViewGroup) find(viewId)).removeAllViews();
        return this;
    }

    @Override
    @NonNull
    public ViewFinder enabled(@IdRes int viewId) {
        requireNonNull(this.<View>find(viewId)).setEnabled(true);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder disabled(@IdRes int viewId) {
        requireNonNull(this.<View>find(viewId)).setEnabled(false);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder setTag(@IdRes int viewId, Object tag) {
        requireNonNull(this.<View>find(viewId)).setTag(tag);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder setTag(@IdRes int viewId, int key, Object tag) {
        // View.setTag(int, Object) requires the key to be a resource id and throws
        // IllegalArgumentException otherwise.
        requireNonNull(this.<View>find(viewId)).setTag(key, tag);
        return this;
    }

    /**
     * Casts to the Checkable interface rather than CompoundButton, so any Checkable view works.
     * requireNonNull runs before the cast, so a missing id gives NullPointerException.
     */
    @Override
    @NonNull
    public ViewFinder checked(@IdRes int viewId, boolean checked) {
        ((Checkable) requireNonNull(this.<View>find(viewId))).setChecked(checked);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder selected(@IdRes int viewId, boolean selected) {
        requireNonNull(this.<View>find(viewId)).setSelected(selected);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder pressed(@IdRes int viewId, boolean pressed) {
        // Sets the pressed state directly, which changes state-dependent drawables without a touch
        // event.
        requireNonNull(this.<View>find(viewId)).setPressed(pressed);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder progress(@IdRes int viewId, int progress) {
        // ProgressBar clamps the value into its current range.
        requireNonNull((ProgressBar) find(viewId)).setProgress(progress);
        return this;
    }

    @NonNull
    @Override
    @RequiresApi(24)
    public ViewFinder progress(@IdRes int viewId, int progress, boolean animate) {
        // Needs API 24 for the animated setProgress overload.
        requireNonNull((ProgressBar) find(viewId)).setProgress(progress, animate);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder maxProgress(@IdRes int viewId, int maxProgress) {
        requireNonNull((ProgressBar) find(viewId)).setMax(maxProgress);
        return this;
    }

    @NonNull
    @RequiresApi(26)
    @Override
    public ViewFinder minProgress(@IdRes int viewId, int minProgress) {
        // ProgressBar.setMin exists only from API 26.
        requireNonNull((ProgressBar) find(viewId)).setMin(minProgress);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder progress(@IdRes int viewId, int progress, int maxProgress) {
        ProgressBar pb = find(viewId);
        // The maximum is set before the progress because progress is clamped to the current range.
        // With an old max of 100 and a new one of 200, setting progress 150 first would clamp it
        // to 100, and raising the max afterwards would leave 100. In this order it stays at 150.
        requireNonNull(pb).setMax(maxProgress);
        pb.setProgress(progress);
        return this;
    }

    @NonNull
    @RequiresApi(26)
    @Override
    public ViewFinder progress(@IdRes int viewId, int progress, int minProgress, int maxProgress) {
        ProgressBar pb = find(viewId);
        // The bounds are set first, lower then upper, so the final progress is clamped against the
        // new range rather than the old one.
        requireNonNull(pb).setMin(minProgress);
        pb.setMax(maxProgress);
        pb.setProgress(progress);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder rating(@IdRes int viewId, float rating) {
        // The float rating is applied to the bar's current range.
        requireNonNull((RatingBar) find(viewId)).setRating(rating);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder maxRating(@IdRes int viewId, int maxRating) {
        requireNonNull((RatingBar) find(viewId)).setMax(maxRating);
        return this;
    }

    @NonNull
    @RequiresApi(26)
    @Override
    public ViewFinder minRating(@IdRes int viewId, int minRating) {
        requireNonNull((RatingBar) find(viewId)).setMin(minRating);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder rating(@IdRes int viewId, float rating, int maxRating) {
        // As with progress, the range is updated before the rating so the value is applied against
        // the new bounds.
        RatingBar rb = find(viewId);
        rb.setMax(maxRating);
        rb.setRating(rating);
        return this;
    }

    @NonNull
    @RequiresApi(26)
    @Override
    public ViewFinder rating(@IdRes int viewId, float rating, int minRating, int maxRating) {
        RatingBar rb = find(viewId);
        // Minimum, then maximum, then rating, matching the four-argument progress overload.
        rb.setMin(minRating);
        rb.setMax(maxRating);
        rb.setRating(rating);
        return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public ViewFinder adapt(@IdRes int viewId, Adapter adapter) {
        // AdapterView is used as a raw type, so setAdapter accepts any Adapter; the unchecked
        // warning is suppressed on the method.
        requireNonNull((AdapterView) find(viewId)).setAdapter(adapter);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder itemClick(@IdRes int viewId, AdapterView.OnItemClickListener listener) {
        // Listener on the AdapterView's items, not on the AdapterView as a whole.
        requireNonNull((AdapterView) find(viewId)).setOnItemClickListener(listener);
        return this;
    }

    @Override
    @NonNull
    public ViewFinder itemLongClick(@IdRes int viewId, AdapterView.OnItemLongClickListener listener) {
        requireNonNull((AdapterView) find(viewId)).setOnItemLongClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder itemSelect(@IdRes int viewId, AdapterView.OnItemSelectedListener listener) {
        requireNonNull((AdapterView) find(viewId)).setOnItemSelectedListener(listener);
        return this;
    }

    // Looks the view up once and caches it by id for later calls.
    private View findViewById(@IdRes int viewId) {
        // SparseArray.get returns null for an absent key, which sends the call on to a tree
        // search.
        View view = mCachedViews.get(viewId);
        if (view != null) {
            return view;
        }
        // View.findViewById also matches the root view itself when its id equals viewId.
        view = mItemView.findViewById(viewId);
        // Misses are not cached, so a missing id is searched again on each call, and a view added
        // later can still be found.
        if (view == null) {
            return null;
        }
        mCachedViews.put(viewId, view);
        return view;
    }

    /**
     * Generic wrapper that keeps the caller's static type, so a setter can be chained on the
     * result; it throws a NullPointerException with no message.
     */
    private static <T extends View> T requireNonNull(T v) {
        if (v == null) {
            throw new NullPointerException();
        }
        return v;
    }

}
