/*
 * Starts the second half of a flip once the first animation ends. It posts a FlipRunnable to the
 * front view's queue instead of running it inside the animation callback. showFirst decides which
 * view the runnable reveals.
 */
package com.ixleza;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class FlipEndListener implements Animation.AnimationListener {
    private boolean showFirst;
    ImageView frontView; ImageView backView;

    public FlipEndListener(boolean showFirst, ImageView frontView, ImageView backView) {
        this.showFirst = showFirst;
        this.frontView = frontView;
        this.backView = backView;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        frontView.post(new FlipRunnable(showFirst, frontView, backView));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

}
