/*
 * Stand-in for the editor's GL adjust view: brightness, contrast, saturation and colour
 * temperature are applied with a plain ColorMatrix instead of GL shaders. Values run 0..255;
 * 127 is neutral for the first three.
 */
package selfie.camera.photo.snap.instagram.filter.camera.imageengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Each adjustment setter clamps its value to 0..255, calling the extremes listener at either end,
 * and then redraws the view from getBitmap. getBitmap paints the stored source through one
 * ColorMatrix, built as saturation, then contrast with a brightness offset, then a red/blue
 * temperature shift. The display getters turn a value into a signed percentage of its neutral
 * point.
 */
public class PhotoEnhanceView extends AppCompatImageView {

    public interface OnReachExtremesListener {
        void leftReachExtremes();

        void rightReachExtremes();
    }

    private static final int MAX = 255;
    private static final int NEUTRAL = 127;
    private static final int NEUTRAL_TEMPERATURE = 69;

    private Bitmap source;
    private int brightness = NEUTRAL;
    private int contrast = NEUTRAL;
    private int saturation = NEUTRAL;
    private int colorTemperature = NEUTRAL_TEMPERATURE;
    private OnReachExtremesListener onReachExtremesListener;

    public PhotoEnhanceView(Context context) {
        this(context, null);
    }

    public PhotoEnhanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReachExtremesListener(OnReachExtremesListener listener) {
        onReachExtremesListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        setImageBitmap(getBitmap());
    }

    public void setBrightness(int value) {
        brightness = clamp(value);
        setImageBitmap(getBitmap());
    }

    public void setContrast(int value) {
        contrast = clamp(value);
        setImageBitmap(getBitmap());
    }

    public void setSaturation(int value) {
        saturation = clamp(value);
        setImageBitmap(getBitmap());
    }

    public void setColorTemperature(int value) {
        colorTemperature = clamp(value);
        setImageBitmap(getBitmap());
    }

    public int getBrightnessDisplay() {
        return display(brightness, NEUTRAL);
    }

    public int getContrastDisplay() {
        return display(contrast, NEUTRAL);
    }

    public int getSaturationDisplay() {
        return display(saturation, NEUTRAL);
    }

    public int getColorTemperatureDisplay() {
        return display(colorTemperature, NEUTRAL_TEMPERATURE);
    }

    /** The source photo with the current adjustments drawn into a new bitmap. */
    public Bitmap getBitmap() {
        if (source == null) return null;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation / (float) NEUTRAL);
        matrix.postConcat(saturationMatrix);
        float scale = contrast / (float) NEUTRAL;
        float offset = (brightness - NEUTRAL) + 128f * (1 - scale);
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        float warm = (colorTemperature - NEUTRAL_TEMPERATURE) / (float) MAX;
        matrix.postConcat(new ColorMatrix(new float[]{
                1 + warm, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1 - warm, 0, 0,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    private int clamp(int value) {
        if (value <= 0) {
            if (onReachExtremesListener != null) onReachExtremesListener.leftReachExtremes();
            return 0;
        }
        if (value >= MAX) {
            if (onReachExtremesListener != null) onReachExtremesListener.rightReachExtremes();
            return MAX;
        }
        return value;
    }

    private static int display(int value, int neutral) {
        return Math.round((value - neutral) * 100f / neutral);
    }
}
