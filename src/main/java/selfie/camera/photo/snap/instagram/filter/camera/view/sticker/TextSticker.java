/*
 * Draws text through a StaticLayout that resizeText builds and that is then reused for drawing and
 * for the reported width and height. setText and setTextAlign only store values, and the layout is
 * built only when missing. resizeText must therefore run after them before a change affects the
 * size or wrapping.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A line or block of text. resizeText picks the largest text size (from 32sp down to 12sp) whose
 * lines fit within the sticker's maximum width.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int maxWidth;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        // scaledDensity makes the 32 and 12 sizes behave as sp, so they follow the user's
        // font-size setting.
        density = context.getResources().getDisplayMetrics().scaledDensity;
        // Lines are kept to 70% of the screen width; on a 1080-pixel screen that is 756 pixels.
        maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32 * density);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void resizeText() {
        String value = text == null ? "" : text;
        float size = 32 * density;
        textPaint.setTextSize(size);
        // Steps down one sp at a time; at density 3 the sizes go 96, 93, 90 pixels and stop at 36
        // at the latest.
        while (size > 12 * density && widestLine(value) > maxWidth) {
            size -= density;
            textPaint.setTextSize(size);
        }
        // The layout is the widest line rounded up plus one pixel, capped at maxWidth plus one.
        // Short text gets a tight box, and only text still too wide at 12sp wraps.
        int width = (int) Math.min(maxWidth, Math.ceil(widestLine(value))) + 1;
        staticLayout = new StaticLayout(value, textPaint, width, alignment, 1f, 0f, false);
    }

    private float widestLine(String value) {
        float widest = 0;
        // Only explicit newlines split lines here, so measuring ignores any wrapping the layout
        // would add.
        for (String line : value.split("\n")) widest = Math.max(widest, textPaint.measureText(line));
        return widest;
    }

    private StaticLayout layout() {
        // Built on first use, so a sticker that was never resized still reports a size when
        // StickerView centres it.
        if (staticLayout == null) resizeText();
        return staticLayout;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(getMatrix());
        layout().draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getWidth() {
        return layout().getWidth();
    }

    @Override
    public int getHeight() {
        return layout().getHeight();
    }
}
