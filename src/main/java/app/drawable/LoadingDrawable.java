/*
 * Draws a stroked 270-degree arc inside its bounds. While spinning is set, each draw takes the
 * arc's start angle from the clock and asks for another draw, so the arc turns once a second until
 * spinning is cleared.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

// Draws a loading arc, rotated by time while spinning.
public class LoadingDrawable extends Drawable {
    public boolean spinning;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xFF3F51B5);
    }

    public void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // from being clipped at the bounds.
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        // Milliseconds within the current second times 0.36 give an angle from 0 up to 359.64
        // degrees; for example, 500 ms gives 180 degrees.
        float start = spinning ? (SystemClock.uptimeMillis() % 1000) * 0.36f : 0f;
        canvas.drawArc(oval, start, 270f, false, paint);
        // This self-invalidation is what keeps the animation running. setSpinning does not
        // invalidate, so a change only shows at the next draw.
        if (spinning) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
