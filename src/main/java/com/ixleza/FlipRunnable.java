/*
 * Performs the second half of a card flip. It hides one image, shows the other, and turns the
 * shown view from edge-on back to flat over 500 ms with deceleration. With showFirst true the back
 * view is revealed from -90 degrees; otherwise the front view is revealed from 90.
 */
package com.ixleza;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class FlipRunnable implements Runnable {

    private boolean showFirst;
    ImageView frontView; ImageView backView;

    public FlipRunnable(boolean showFirst, ImageView frontView, ImageView backView) {
        this.showFirst = showFirst;
        this.frontView = frontView;
        this.backView = backView;
    }

    @Override
    public void run() {
        // The pivot comes from frontView even when backView is animated, so the turn centers on
        // backView only if both views share a size.
        final float centerX = frontView.getWidth() / 2.0f;
        final float centerY = frontView.getHeight() / 2.0f;

        Flip3DAnimation rotation;
        if (showFirst) {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            backView.requestFocus();
            rotation = new Flip3DAnimation(-90, 0, centerX, centerY);
        } else {
            backView.setVisibility(View.GONE);
            frontView.setVisibility(View.VISIBLE);
            frontView.requestFocus();
            rotation = new Flip3DAnimation(90, 0, centerX, centerY);
        }

        rotation.setDuration(500);
        // fillAfter keeps the final flat state after the animation ends, so the view does not snap
        // back to its start angle.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());

        if (showFirst) {
            backView.startAnimation(rotation);
        } else {
            frontView.startAnimation(rotation);
        }
    }
}
