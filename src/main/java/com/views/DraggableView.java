/*
 * Holds the list position of the photo being dragged, with -1 meaning none. It is set and read by
 * the drag code, while the view itself only shows the image.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image that follows the finger while a photo is dragged. dragItemId is the position of the
 * dragged photo in the list it came from, -1 while none is.
 */
public class DraggableView extends ImageView {

	private int dragItemId = -1;

	public DraggableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDragItemId() {
		return dragItemId;
	}

	/**
	 * Callers set -1 again when a drag ends, because the field itself never resets.
	 */
	public void setDragItemId(int dragItemId) {
		this.dragItemId = dragItemId;
	}
}
