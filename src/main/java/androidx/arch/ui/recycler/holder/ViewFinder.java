/*
 * Declares a chainable set of operations on the views inside one item layout, with each child
 * addressed by its view id. The lookups find, getRoot and picture return views. Every other method
 * changes one property or listener and returns a ViewFinder, so calls chain, as in label, then
 * visible, then click on the same finder. Methods marked with a required API level may only run on
 * devices at that level or higher, so callers must guard them.
 */
package androidx.arch.ui.recycler.holder;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

public interface ViewFinder {

    /**
     * The generic return lets the caller pick the view class by assignment. It is nullable, so an
     * id with no matching view yields null rather than an error.
     */
    @Nullable
    <V extends View> V find(@IdRes int viewId);

    /**
     * Root of the item layout; it is not resolved through an id and is never null.
     */
    @NonNull
    <V extends View> V getRoot();

    /**
     * Same lookup as find, but with the type fixed to ImageView, for call sites where inference
     * has no target type.
     */
    ImageView picture(@IdRes int viewId);

    @NonNull
    ViewFinder click(@IdRes int viewId, View.OnClickListener listener);

    @NonNull
    ViewFinder touch(@IdRes int viewId, View.OnTouchListener listener);

    @NonNull
    ViewFinder longClick(@IdRes int viewId, View.OnLongClickListener listener);

    /**
     * Overload with no id, for a listener on the whole item; ViewFinderImpl binds it to the root
     * view.
     */
    @NonNull
    ViewFinder click(@NonNull View.OnClickListener listener);

    @NonNull
    ViewFinder checkChange(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener);

    @NonNull
    ViewFinder clickable(@IdRes int viewId, boolean clickable);

    @NonNull
    ViewFinder longClickable(@IdRes int viewId, boolean clickable);

    @NonNull
    ViewFinder label(@IdRes int viewId, CharSequence text);

    /**
     * An int argument selects this string-resource overload rather than the CharSequence one.
     */
    @NonNull
    ViewFinder label(@IdRes int viewId, @StringRes int textResId);

    @NonNull
    ViewFinder label(@IdRes int viewId, CharSequence text, TextView.BufferType type);

    @NonNull
    ViewFinder labelSize(@IdRes int viewId, float textSize);

    @NonNull
    ViewFinder typeface(@IdRes int viewId, Typeface typeface, int style);

    @NonNull
    ViewFinder typeface(@IdRes int viewId, Typeface typeface);

    @NonNull
    ViewFinder error(@IdRes int viewId, CharSequence error);

    @NonNull
    ViewFinder error(@IdRes int viewId, CharSequence error, Drawable icon);

    @NonNull
    ViewFinder textColor(@IdRes int viewId, @ColorInt int color);

    @NonNull
    ViewFinder textColor(@IdRes int viewId, ColorStateList colors);

    /**
     * Takes a packed ARGB color. Because background(int, int) is already used for colors, drawable
     * resource ids go through backgroundRes instead.
     */
    @NonNull
    ViewFinder background(@IdRes int viewId, @ColorInt int color);

    @NonNull
    ViewFinder foreground(@IdRes int viewId, Drawable drawable);

    @NonNull
    ViewFinder background(@IdRes int viewId, Drawable drawable);

    @NonNull
    ViewFinder backgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes);

    /**
     * The Drawable, Uri and Bitmap overloads all accept an object, so a bare null literal is
     * ambiguous at compile time and must be cast to one of these types.
     */
    @NonNull
    ViewFinder image(@IdRes int viewId, @Nullable Drawable drawable);

    /**
     * Resource id overload; image has no color-int variant, so an int here always means a drawable
     * resource.
     */
    @NonNull
    ViewFinder image(@IdRes int viewId, @DrawableRes int resId);

    @NonNull
    ViewFinder image(@IdRes int viewId, @Nullable Uri uri);

    @NonNull
    ViewFinder image(@IdRes int viewId, Bitmap bitmap);

    @NonNull
    ViewFinder colorFilter(@IdRes int viewId, ColorFilter colorFilter);

    /**
     * Tints with a color combined through the given PorterDuff mode instead of a prebuilt
     * ColorFilter.
     */
    @NonNull
    ViewFinder colorFilter(@IdRes int viewId, int color, PorterDuff.Mode mode);

    @NonNull
    ViewFinder clearColorFilter(@IdRes int viewId);

    @NonNull
    ViewFinder invisible(@IdRes int viewId);

    @NonNull
    ViewFinder visible(@IdRes int viewId);

    @NonNull
    ViewFinder gone(@IdRes int viewId);

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; invisible, visible and gone are shortcuts
     * for these three values.
     */
    @NonNull
    ViewFinder visibility(@IdRes int viewId, int visibility);

    @NonNull
    ViewFinder alpha(@IdRes int viewId, float alpha);

    /**
     * Container operations: the id must point at a ViewGroup that receives or loses child views.
     */
    @NonNull
    ViewFinder add(@IdRes int viewId, View view);

    @NonNull
    ViewFinder add(@IdRes int viewId, View view, int index);

    @NonNull
    ViewFinder remove(@IdRes int viewId, View view);

    @NonNull
    ViewFinder removeAt(@IdRes int viewId, int index);

    @NonNull
    ViewFinder removeAll(@IdRes int viewId);

    @NonNull
    ViewFinder enabled(@IdRes int viewId);

    @NonNull
    ViewFinder disabled(@IdRes int viewId);

    @NonNull
    ViewFinder setTag(@IdRes int viewId, Object tag);

    /**
     * Keyed tag, stored separately from the plain tag set by the two-argument overload.
     */
    @NonNull
    ViewFinder setTag(@IdRes int viewId, int key, Object tag);

    @NonNull
    ViewFinder checked(@IdRes int viewId, boolean checked);

    @NonNull
    ViewFinder selected(@IdRes int viewId, boolean selected);

    @NonNull
    ViewFinder pressed(@IdRes int viewId, boolean pressed);

    @NonNull
    ViewFinder progress(@IdRes int viewId, int progress);

    /**
     * Animated progress, only available from API 24.
     */
    @NonNull
    @RequiresApi(24)
    ViewFinder progress(@IdRes int viewId, int progress, boolean animate);

    @NonNull
    ViewFinder maxProgress(@IdRes int viewId, int maxProgress);

    @NonNull
    @RequiresApi(26)
    ViewFinder minProgress(@IdRes int viewId, int minProgress);

    /**
     * Sets the upper bound and the value together, so a value above the old maximum is not cut
     * down.
     */
    @NonNull
    ViewFinder progress(@IdRes int viewId, int progress, int maxProgress);

    /**
     * Sets the lower bound, upper bound and value together; the lower bound is why it needs API
     * 26.
     */
    @NonNull
    @RequiresApi(26)
    ViewFinder progress(@IdRes int viewId, int progress, int minProgress, int maxProgress);

    @NonNull
    ViewFinder rating(@IdRes int viewId, float rating);

    @NonNull
    ViewFinder maxRating(@IdRes int viewId, int maxRating);

    @NonNull
    @RequiresApi(26)
    ViewFinder minRating(@IdRes int viewId, int minRating);

    /**
     * Same pairing for a rating bar: the maximum is applied together with the rating.
     */
    @NonNull
    ViewFinder rating(@IdRes int viewId, float rating, int maxRating);

    @NonNull
    @RequiresApi(26)
    ViewFinder rating(@IdRes int viewId, float rating, int minRating, int maxRating);

    /**
     * Binds an Adapter to the AdapterView at the id; the three item listener methods below also
     * target an AdapterView.
     */
    @NonNull
    ViewFinder adapt(@IdRes int viewId, Adapter adapter);

    @NonNull
    ViewFinder itemClick(@IdRes int viewId, AdapterView.OnItemClickListener listener);

    @NonNull
    ViewFinder itemLongClick(@IdRes int viewId, AdapterView.OnItemLongClickListener listener);

    @NonNull
    ViewFinder itemSelect(@IdRes int viewId, AdapterView.OnItemSelectedListener listener);
}
