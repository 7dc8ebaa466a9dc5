/*
 * Launches Preview once for each transition index passed in the trans extra. Each run checks the
 * title, which of the two image views ends up shown, and the size and some pixels of its picture.
 * The test needs native graphics, so the bitmaps are really decoded and drawn.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

	/**
	 * The effect titles, in the order of their trans index.
	 */
	private static final String[] NAMES = { "Normal", "Flip", "Fade", "Reflection", "Sepia", "Highlight",
			"Round Corner", "Random Transitions" };

	/** The picture each effect ends on: the scene (160x120 as decoded) made over, or scene2 (320x240). */
	@Test
	public void showsEachEffect() {
		// Sizes by index. Reflection's 160x180 is the 160x120 scene plus 60 rows. Highlight's
		// 256x216 is 96 pixels wider and 96 taller than the scene.
		String[] sizes = { "320x240", "320x240", "320x240", "160x180", "160x120", "256x216", "160x120", "320x240" };
		for (int t = 0; t < 8; t++) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), Preview.class).putExtra("trans", t);
			Preview p = Robolectric.buildActivity(Preview.class, i).setup().get();
			// the animated ones change picture after a second
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals("Preview - " + NAMES[t], p.titleView.getText().toString());
			assertEquals(Gravity.CENTER, p.titleView.getGravity());
			ImageView shown = p.primaryImage.getVisibility() == View.VISIBLE ? p.primaryImage : p.secondaryImage;
			// Only Fade (2) and Random Transitions (7) end with the secondary image visible.
			assertEquals(t == 2 || t == 7, shown == p.secondaryImage);
			Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
			assertEquals(NAMES[t], sizes[t], b.getWidth() + "x" + b.getHeight());
			if (t == 4) {
				// sepia: each channel is the gray plus 150, 60 and 12 (capped at 255)
				int c = b.getPixel(80, 60);
				// Worked example: for gray 50 the channels are red 200, green 110 and blue 62.
				// Green minus blue is 48, and blue plus 138 is red.
				assertEquals(48, Color.green(c) - Color.blue(c));
				assertEquals(Math.min(255, Color.blue(c) + 138), Color.red(c));
			}
			// Alpha values lie in 0..255, so the sum is 0 only when the corner pixel is fully
			// transparent and the centre pixel fully opaque.
			if (t == 6)
				assertEquals(0, Color.alpha(b.getPixel(0, 0)) + 255 - Color.alpha(b.getPixel(80, 60)));
		}
	}
}
