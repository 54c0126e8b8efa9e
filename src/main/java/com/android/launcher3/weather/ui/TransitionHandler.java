/*
 * Cross-fades a view's background to the weather image of the selected city. switchBackground runs
 * on the main thread, resolves the drawable resource for a position and posts it to a private
 * HandlerThread. handleMessage decodes it there, scaled to the view's size, and posts the drawable
 * to a main-looper handler, where renderCompleted starts a 300 ms TransitionDrawable fade. Both
 * handlers share this object as their callback and dispatch on message what. Queued renders and
 * completions are removed before new ones are posted, so only the latest reaches the view, and
 * recycle stops the thread and frees the bitmaps.
 */
package com.android.launcher3.weather.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.android.launcher3.weather.util.WeatherBgAdapter;
import com.android.launcher3.weather.viewmodel.WeatherViewModel;

public final class TransitionHandler implements Handler.Callback {
    private static final int MSG_RENDER = 0;
    private static final int MSG_COMPLETED = 1;
    private final WeatherViewModel viewModel;
    private final Context mContext;
    private final View mBackgroundView;
    /**
     * Started in the constructor, so each instance owns a live thread until recycle quits its
     * looper.
     */
    private final HandlerThread workThread = new HandlerThread("decode_thread");
    private final Handler mWorkHandler;
    private final Handler mUIHandler;

    /**
     * Position last passed to switchBackground; 0 until the first call.
     */
    private int mCurrentPosition;

    TransitionHandler(Context context, View backgroundView, WeatherViewModel viewModel) {
        this.viewModel = viewModel;
        this.mContext = context;
        this.mBackgroundView = backgroundView;
        mUIHandler = new Handler(Looper.getMainLooper(), this);
        workThread.start();
        mWorkHandler = new Handler(workThread.getLooper(), this);
    }

    /**
     * Runs on the caller's thread: the resource id is looked up here and only the decoding moves
     * off it. arg2 carries the position from before the switch, because mCurrentPosition is
     * updated after posting. Moving from page 1 to page 2 sends arg2 = 1, then stores 2.
     */
    void switchBackground(int position) {
        mWorkHandler.removeMessages(MSG_RENDER);
        int result = getWeatherBgDrawable(position);
        mWorkHandler.obtainMessage(MSG_RENDER, result, mCurrentPosition).sendToTarget();
        mCurrentPosition = position;
    }

    /**
     * When a TransitionDrawable is already set, the layers shift: the bitmap of the faded-out
     * layer 0 is recycled, layer 1 becomes layer 0, next becomes layer 1, and resetTransition
     * rewinds before the new fade. The first time, a two-layer drawable is built whose starting
     * layer is decoded here, on the main thread, from the resource for nextPosition.
     */
    private void renderCompleted(int nextPosition, Drawable next) {
        Drawable old = mBackgroundView.getBackground();
        if (old instanceof TransitionDrawable) {
            TransitionDrawable trans = (TransitionDrawable) old;
            Drawable oldDrawable = trans.getDrawable(0);
            Drawable currentDrawable = trans.getDrawable(1);
            if (oldDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) oldDrawable).getBitmap().recycle();
            }
            trans.setDrawable(0, currentDrawable);
            trans.setDrawable(1, next);
            trans.resetTransition();
            trans.startTransition(300);
        } else {
            Drawable oldDrawable = makeDrawable(getWeatherBgDrawable(nextPosition));
            TransitionDrawable trans = new TransitionDrawable(new Drawable[]{oldDrawable, next});
            mBackgroundView.setBackground(trans);
            trans.startTransition(300);
        }
    }

    /**
     * Removes queued work and quits the worker looper. The background is detached before
     * recycling, so the view no longer references the freed bitmaps. Both a single BitmapDrawable
     * and every layer of a TransitionDrawable are handled.
     */
    public void recycle() {
        mWorkHandler.removeCallbacksAndMessages(null);
        workThread.getLooper().quit();
        Drawable old = mBackgroundView.getBackground();
        mBackgroundView.setBackground(null);
        if (old instanceof BitmapDrawable) {
            ((BitmapDrawable) old).getBitmap().recycle();
        } else if (old instanceof TransitionDrawable) {
            TransitionDrawable trans = (TransitionDrawable) old;
            int layerNumber = trans.getNumberOfLayers();
            for (int i = 0; i < layerNumber; i++) {
                Drawable drawable = trans.getDrawable(i);
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().recycle();
                }
            }
        }
    }

    /**
     * A view that is not yet measured (zero width or height) gets the image at full size, without
     * bounds. Otherwise a bounds-only pass reads the image size, calculateInSampleSize picks a
     * reduction, and the second pass decodes the image and bounds it to the view.
     */
    private Drawable makeDrawable(@DrawableRes int res) {
        int width = mBackgroundView.getWidth();
        int height = mBackgroundView.getHeight();
        Resources resources = mContext.getResources();
        if (width <= 0 || height <= 0) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(resources, res);
            return new BitmapDrawable(null, defaultBitmap);
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, res, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, res, options);
        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request,
     * so the decoded bitmap is never smaller than the view. For a 2160x3840 image and a 1080x1920
     * view the halves are 1080x1920: at 1 both checks hold, so the value becomes 2; at 2, 960 <
     * 1920 stops the loop, giving a 1080x1920 bitmap. An image no larger than the view returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A negative position, or an index for which the view model returns no city, falls back to the
     * default resource.
     */
    private int getWeatherBgDrawable(int position) {
        if (position >= 0) {
            CityWeather cityWeather = viewModel.getCityWeatherByIndex(position);
            if (cityWeather != null) {
                WeatherData.CurrentConditions currentConditions = cityWeather.weatherData.currentConditions;
                return WeatherBgAdapter.getBgRes(currentConditions.weatherIcon, currentConditions.isLight());
            }
        }
        return getDefaultRes();
    }

    private int getDefaultRes() {
        return WeatherBgAdapter.getBgRes(-999, false);
    }

    /**
     * Returning false lets Handler also run its own handleMessage, which does nothing for a plain
     * Handler.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_RENDER:
                int src = message.arg1;
                int nextPosition = message.arg2;
                Drawable drawable = makeDrawable(src);
                // Keeps only the newest decoded drawable queued for the main thread.
                mUIHandler.removeMessages(MSG_COMPLETED);
                Message msg = mUIHandler.obtainMessage(MSG_COMPLETED, nextPosition);
                msg.obj = drawable;
                msg.sendToTarget();
                break;
            case MSG_COMPLETED:
                Drawable obj = (Drawable) message.obj;
                int pos = message.arg1;
                renderCompleted(pos, obj);
                break;
            default:
                break;
        }
        return false;
    }
}
