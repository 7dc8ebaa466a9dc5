/*
 * Lets an item be dragged as a floating view and scrolls the gallery while the drag is held over
 * its left or right edge. ACTION_DOWN asks the BitmapProvider for an image, places the view under
 * the finger and decides whether the gesture is followed. ACTION_MOVE shows and moves the view and
 * starts or stops a repeating handler tick. Release hides the view and stops the tick. The touch
 * start X and the dragging and drag-right flags go into Globals.state, where DropDispatcher reads
 * them on release.
 */
package com.Dortara;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Valrerex.Globals;
import com.Valrerex.R;
import com.views.DraggableView;
import com.views.GallaryDragDrop;

public class DragListener implements View.OnTouchListener {

	private GallaryDragDrop gallery;
	private BitmapProvider bitmapProvider;
	private DraggableView dragView;
	private boolean dragStarted;
	private RelativeLayout.LayoutParams dragParams;
	
	private Context context;
	/**
	 * Direction of the scroll tick, where true steps forward. It is set from the message bundle
	 * before the first tick is posted and is read by every tick after it.
	 */
	boolean isIncrement=false;
	Message pendingMessage;
	Message lastMessage;
	Bundle lastData;
	Bundle pendingData;
	/**
	 * dragRight and dragLeft record which directions this gesture has scrolled. Each tick reads
	 * the other flag to choose what it passes to Globals.state.setDragRight. Both are cleared on
	 * release.
	 */
	boolean dragRight=true;
	boolean dragLeft=false;
	private boolean ignoreTouch=false;
	
	
	  /**
	   * Message 1 is a repeating tick. Each tick moves the selection one step and re-posts itself
	   * after 500 ms. Scrolling runs until removeMessages(1) fires, when the finger leaves the
	   * edge zone or lifts, or the gesture is cancelled.
	   */
	  private Handler scrollHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		      switch (msg.what) {
		                    case 1:
		                    	Log.d("drag","incloop="+isIncrement);
		                    	pendingMessage=new Message();
		        
		        		        if (isIncrement) { //  scroll forward
		        		          // Steps only while a next item exists, so with 10 items position
		        		          // 9 stays put.
		        		          if (gallery.getSelectedItemPosition() < gallery.getAdapter().getCount() - 1) {
		        		            gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		        		            
		        		            
		        		            Log.d("drag","dragLeft="+dragLeft);
		        		            // After a backward step in this gesture dragLeft is true, so a
		        		            // forward step reports drag-right as false.
		        		            if(dragLeft)
		        			        	Globals.state.setDragRight(false);
		        			        else
		        			        	Globals.state.setDragRight(true);
		        		            dragRight=true;
		        		            
		        		          }
		        		        } else { //  scroll backward
		        		          if (gallery.getSelectedItemPosition() > 0) {
		        		        	  Log.d("drag1","first time scroll backward");
		        		            gallery.setSelection(gallery.getSelectedItemPosition() - 1);
		        		            
		        		            Log.d("drag","dragRight="+dragRight);
		        		            if(dragRight)
			        			        Globals.state.setDragRight(true);
			        			    else
			        			        Globals.state.setDragRight(false);
		        		            dragLeft=true;
		        		           }
		        		        }
		        		        // Marks the gesture as a scroll drag, which makes DropDispatcher
		        		        // skip its release-distance check.
		        		        Globals.state.setDragging(true);
		            
		        		        // The tick reposts itself even at either end of the gallery, so it
		        		        // keeps running there without moving until removeMessages(1) is
		        		        // called.
		        		        pendingMessage.what = 1;
		        		        scrollHandler.sendMessageDelayed(pendingMessage, 500);
		        		        break;
		            
		                    }
		    }
		  };
		  
	public DragListener(GallaryDragDrop gallery,
						BitmapProvider bitmapProvider, Context mcontext) {
		this.gallery = gallery;
		this.bitmapProvider = bitmapProvider;
		this.ignoreTouch=false;
		context=mcontext;
	}

	/**
	 * getAction is compared whole, so only single-pointer actions reach the branches. Every event
	 * is consumed by returning true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		
		 Log.d("msg", "event position="+event.getX(event.getActionIndex()));
		 Log.d("msg", "action="+event.getAction());
		 
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stored in screen coordinates so DropDispatcher can measure how far right the finger
			// moved on release.
			Globals.state.setTouchStartX((int)event.getRawX());
			Globals.state.setDragging(false);
			Globals.state.setDragRight(false);
			try
			{
				
				dragStarted = false;
				// The view must use RelativeLayout params and be a DraggableView. A failed cast
				// falls into the catch and the gesture is ignored.
				dragParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				
				dragView = (DraggableView) v;
				Bitmap dragBitmap = bitmapProvider.getDragBitmap(dragView.getId(),
						dragView.getDragItemId(), event);
			
				// With no bitmap to show, MOVE events are ignored until ACTION_UP or CANCEL resets the flag.
				if(dragBitmap == null)
				{
					this.ignoreTouch = true;
					return true;
				}
				if (dragBitmap != null) {
					dragView.setImageBitmap(dragBitmap);
				}
				// Centers the view on the finger: a 100x100 view touched at raw (300,400) gets
				// margins 250 and 350.
				dragParams.leftMargin = (int) event.getRawX() - v.getWidth() / 2;
				dragParams.topMargin = (int) event.getRawY() - v.getHeight() / 2;
				v.setLayoutParams(dragParams);
			}
			catch(Exception e){
				this.ignoreTouch = true;
				return true;
			}
			// Only drags whose source is the gallery are followed, even when a bitmap was found.
			if(Globals.state.getDragSourceId()==R.id.gallery)
				ignoreTouch=false;
			else
				ignoreTouch=true;
		} else if (!this.ignoreTouch && event.getAction() == MotionEvent.ACTION_MOVE) {

					// The view is made visible only on the first move, so a tap with no movement
					// never shows it.
					if (!dragStarted) {
						dragStarted = true;
						showDragView(v);
					}
		
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
		
					dragParams.leftMargin = x - v.getWidth() / 2;
					// Puts the finger three quarters of the way down the view: height 100 gives
					// topMargin y - 75.
					dragParams.topMargin = (int) event.getRawY() - (v.getHeight() - v.getHeight() / 4);
					v.setLayoutParams(dragParams);
					
					// scroll the gallery while the drag is held over its left or right fifth
					int[] screenLoc = new int[2];
					gallery.getLocationOnScreen(screenLoc);
					// With the gallery at screen x 0 and width 500, leftSpan is 100 and rightSpan
					// is 400.
					int leftSpan = screenLoc[0] + gallery.getWidth() / 5;
					int rightSpan = (screenLoc[0] + gallery.getWidth())
							- (gallery.getWidth() / 5);
		
					int topSpan = screenLoc[1];
					int lowerSpan = screenLoc[1] + gallery.getHeight();
		
					if (y > topSpan && y < lowerSpan
							&& (x <= leftSpan || x >= rightSpan)) {
		
						// Only one tick is queued at a time, so further moves inside the zone
						// leave the running loop alone.
						if (!scrollHandler.hasMessages(1)) {
		
							// This local shadows the lastMessage field, so the check below reads
							// the field and not this message.
							Message lastMessage = new Message();
							pendingData=new Bundle();
							lastMessage.what = 1;
							// A set lastMessage field forces forward scrolling. Otherwise the left
							// zone scrolls backward and the right zone forward.
							if(this.lastMessage!=null)
							{
								Log.d("drag","inside new condition");
								pendingData.putBoolean("isInc", true);
							}
		
							else if (x <= leftSpan) {
								Log.d("drag","inside else if, new condition failed");
								pendingData.putBoolean("isInc", false);
							}
		
							else if (x >= rightSpan) {
								Log.d("drag","inside else , new condition failed");
								pendingData.putBoolean("isInc", true);
							}
							
							lastMessage.setData(pendingData);
							lastData=lastMessage.getData();
							// The direction is copied out of the bundle because the tick reads
							// isIncrement, not the message data.
							this.isIncrement=lastData.getBoolean("isInc");
							scrollHandler.sendMessageDelayed(lastMessage, 500);
							
						}
					} else {
						// Leaving the edge zone, or leaving the gallery's vertical range, cancels
						// the pending tick.
						scrollHandler.removeMessages(1);
					}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			Log.d("msg", "this is touch event, action up");
			dragRight=false;
			dragLeft=false;	
			v.setVisibility(View.GONE);
			scrollHandler.removeMessages(1);
		    dragStarted = false;
		    this.ignoreTouch=false;
		  }
		
		return true;
	}
	
	private void showDragView(View v) {
							v.setVisibility(View.VISIBLE);
							v.bringToFront();
		
	}

	public interface BitmapProvider {
		public Bitmap getDragBitmap(int viewId, int dragItemId, MotionEvent event);
	}
}
