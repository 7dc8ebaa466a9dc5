/*
 * On release of a dragged view, hit-tests every registered drop target at the release point and
 * reports each hit to the callback. It reads the touch start X and the dragging and drag-right
 * flags that DragListener keeps in Globals.state. It can also set drag-right itself after a short
 * drag. While drag-right is set, hit values are shifted down by one before they are reported.
 */
package com.Dortara;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.Valrerex.Globals;
import com.views.DraggableView;

import java.util.ArrayList;

public class DropDispatcher implements View.OnTouchListener {

	private ArrayList<View> dropTargets;
	private DropCallback callback;

	private DraggableView draggedView;
	int startX,startBound,dropCount=0;
	
	public DropDispatcher(DropCallback callback) {
		dropTargets = new ArrayList<View>();
		this.callback = callback;
	}

	/**
	 * A view that does not implement DropTarget is not added; the exception is only printed.
	 */
	public void addDropTarget(View v) {
		try {
			if(v instanceof DropTarget) {
				this.dropTargets.add(v);
			} else throw new Exception("view does not implement DropCatchable");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int x = (int) event.getRawX();
	    int y = (int) event.getRawY();
	    
	    // The view of every event must be a DraggableView or this cast throws.
	    draggedView = (DraggableView) view; 
		if (event.getAction() == MotionEvent.ACTION_UP){
			
			if(Globals.state.isDragging()){
				Log.d("drag", "dragging started");
			}
			else{
				startX = (int)event.getRawX();
				startBound = Globals.state.getTouchStartX();
				// If no scroll tick ran, a release more than 21 px right of the start sets
				// drag-right. For example, a start of 100 and a release of 125 give 25.
				if(startX>startBound){
					int difference=startX-startBound;
					Log.d("drag","difference = "+difference);
					 if(difference>21)
				     {
				    	 Globals.state.setDragRight(true);
				    	 Log.d("drag", "in dragging listener, the wrong case");
				     }
				  }
			}
			for (View v:dropTargets) {
				if(v instanceof DropTarget) {
					int eventRecognition = ((DropTarget)v).hitTest(x, y);
					
					if(Globals.state.isDragging()){
						Log.d("drag", "dragging started");
					}
					else{
						Log.d("drag", "in dropping listener, the wrong case");
					}
					
					Log.d("drag", "in dropping listener, event recognition ="+eventRecognition);
					
					// Values of -1000 or below count as a miss. Every other target that hits gets
					// its own onDrop call.
					if(eventRecognition>-1000){
						
						// With drag-right set, a hit of 3 is reported as 2, while -8 passes
						// through unchanged.
						if(Globals.state.isDragRight()&&eventRecognition!=-8){
							
							if(dropCount==0){
								Log.d("drag", "first time dropped");
							}
								Log.d("drag", "in dropping listener, the wrong case 2");
							Log.d("drag", "in dropping listener, inside if, dragging is right");
							eventRecognition--;
						}
						else{
							
							Log.d("drag", "in dropping listener, inside else, dragging is left");
						}
						
						Log.d("drag", "in dropping listener, event recognition lesser than 0, but greater than -1000");
						callback.onDrop(view.getId(), v.getId(), eventRecognition,  draggedView, x, y);
					}
				}
			}
			dropCount++;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	public static interface DropCallback {
		/**
		 * @param draggedResouce the id of the dragged view
		 */
		public void onDrop(int draggedResouce, int dropResource,
							int hitValue, DraggableView draggedView, int x, int y);
	}

	public static interface DropTarget {
		/**
		 * Hit test the passed screen coordinates.
		 */
		public int hitTest(int x, int y);
	}
}
