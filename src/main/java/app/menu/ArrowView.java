/*
 * Paints a solid colour block over the middle half of the view. Its colour is chosen from the
 * pressed state at the first drawable-state change.
 */
package app.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

// Draws an arrow icon whose colour follows the pressed state.
public class ArrowView extends View {
    public Drawable cachedIcon;

    public ArrowView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The drawable is created only once, so later presses do not change its colour.
        if (cachedIcon == null) {
            cachedIcon = new ColorDrawable(isPressed() ? 0xFF888888 : 0xFF333333);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cachedIcon != null) {
            int w = getWidth(), h = getHeight();
            // The bounds cover the middle half in each direction; for example, a width of 40 gives
            // 10 to 30.
            cachedIcon.setBounds(w / 4, h / 4, w * 3 / 4, h * 3 / 4);
            cachedIcon.draw(canvas);
        }
    }
}
