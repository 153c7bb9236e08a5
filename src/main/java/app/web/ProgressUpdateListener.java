/*
 * Update listener that copies each animated Integer into a target's progressBar and its progress
 * field, keeping the two equal while the animation runs. A kind of 0 casts the target to
 * BrowserTab, and any other value casts it to ProgressHolderAlt.
 */
package app.web;

import android.animation.ValueAnimator;

// ProgressUpdateListener — AnimatorUpdateListener for progress bar
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;    // owner that defines progressBar

    public ProgressUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
        case 0: {
            // This expects an int-valued animator, such as one from ValueAnimator.ofInt; a float
            // animator fails the Integer cast.
            int progressValue = (Integer) animator.getAnimatedValue();
            BrowserTab barHost = (BrowserTab) target;
            barHost.progressBar.setProgress(progressValue);
            barHost.progress = progressValue;
            return;
        }
        default: {
            int progressValue = (Integer) animator.getAnimatedValue();
            ProgressHolderAlt panelHost = (ProgressHolderAlt) target;
            panelHost.progressBar.setProgress(progressValue);
            panelHost.progress = progressValue;
            return;
        }
        }
    }
}
