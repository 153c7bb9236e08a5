/*
 * Animator listener that, once an animation ends, removes every update and lifecycle listener from
 * the animator stored on its target. The int kind picks the target's type: 0 means BrowserTab and
 * any other value means ProgressHolderAlt. ProgressUpdateListener uses the same kind scheme, so
 * the two can be attached to the same animator.
 */
package app.web;

import android.animation.Animator;

// AnimatorCleanupListener — cleanup listeners after animation ends
public final class AnimatorCleanupListener implements Animator.AnimatorListener {
    public final int kind;
    public final Object target;

    public AnimatorCleanupListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void onAnimationBegin(Animator animator) {
    }

    private final void onAnimationStop(Animator animator) {
    }

    private final void onAnimationPause(Animator animator) {
    }

    private final void onAnimationResume(Animator animator) {
    }

    private final void onAnimationCallCancel(Animator animator) {
    }

    private final void onAnimationProgress(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The listeners are cleared from the target's own animator field, not from the animator
        // argument. A target whose real type doesn't match kind throws ClassCastException here.
        switch (kind) {
        case 0: {
            BrowserTab barHost = (BrowserTab) target;
            barHost.animator.removeAllUpdateListeners();
            barHost.animator.removeAllListeners();
            return;
        }
        default: {
            ProgressHolderAlt panelHost = (ProgressHolderAlt) target;
            panelHost.animator.removeAllUpdateListeners();
            panelHost.animator.removeAllListeners();
            return;
        }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
