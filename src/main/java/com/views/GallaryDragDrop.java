/*
 * Lets the photo strip act as a drop target. hitTest turns a screen point into the list position a
 * dropped photo would take, or into one of two marker values.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.Dortara.DropDispatcher;

/**
 * The slideshow's photo strip: a Gallery that photos are dropped on.
 */
@SuppressWarnings("deprecation")
public class GallaryDragDrop extends Gallery implements DropDispatcher.DropTarget {

	public GallaryDragDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes screen coordinates. A point off the strip gives -1000. On a photo it gives the position
	 * after that photo, in the space left of a photo the position of that photo, and past the last
	 * photo (or on an empty strip) -8, the end, which DropDispatcher leaves unadjusted.
	 */
	@Override
	public int hitTest(int x, int y) {
		int[] location = new int[2];
		// Screen coordinates are made local to the strip before any comparison.
		getLocationOnScreen(location);
		x -= location[0];
		y -= location[1];
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight())
			return -1000;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Picks the first child whose right edge is past x. For example, with the first
			// visible position 4 and child 0 spanning 10 to 110, x = 50 gives 5 and x = 5 gives 4.
			if (x < child.getRight())
				return getFirstVisiblePosition() + i + (x < child.getLeft() ? 0 : 1);
		}
		return -8;
	}
}
