/*
 * Scales and center-crops a bitmap to a square whose side is no larger than the requested size, by
 * drawing it onto a new canvas. An image that is already square and within that size is returned
 * unchanged.
 */
package com.midavia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtils {

	/**
	 * Bitmap.getConfig can return null, and createBitmap needs a config, so ARGB_8888 is used in
	 * that case.
	 */
	private static Bitmap.Config getConfigOrDefault(Bitmap image)
	{
		Bitmap.Config c = image.getConfig();
		if(c==null)
			c = Bitmap.Config.ARGB_8888;
		return c;
	}

	public static Bitmap centerCropSquare(Bitmap image, int sizeToCrop, boolean recycle)
	{
		int initialWidth = image.getWidth(); 
		int initialHeight = image.getHeight(); 
		int minInitialWidthHeight = Math.min(initialWidth, initialHeight);
		
		// The side is never enlarged: a 300x200 image with sizeToCrop 500 becomes a 200x200 crop.
		if (initialWidth != initialHeight || minInitialWidthHeight > sizeToCrop)
		{
			int minWidthHeight = Math.min(sizeToCrop, minInitialWidthHeight);
			// For 800x600 and sizeToCrop 500, the side is 500 and scale is max(0.625, 0.833) =
			// 0.833, so the drawn image is 667x500 and deltaX = -83.5 keeps it centered. The
			// larger factor makes the short side fill the square.
			float scale = Math.max((float)minWidthHeight / image.getWidth(), (float)minWidthHeight / image.getHeight());
	
	        Bitmap croppedBitmap = Bitmap.createBitmap(minWidthHeight, minWidthHeight, getConfigOrDefault(image));
	
	        int scaledWidth = Math.round(image.getWidth() * scale);
	        int scaledHeight = Math.round(image.getHeight() * scale);
	        
	        Canvas croppedCanvas = new Canvas(croppedBitmap);
	        float deltaX = (minWidthHeight - scaledWidth) / 2f;
	        float deltaY = (minWidthHeight - scaledHeight) / 2f;
	        croppedCanvas.translate(deltaX, deltaY);
	        
	        croppedCanvas.scale(scale, scale);
	        
	        croppedCanvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
	        
	        if(recycle)
	        	image.recycle();
	        return croppedBitmap;
		}
		else
		{
			// recycle is not applied here, because the caller gets back the same bitmap it passed
			// in.
			return image;
		}
	}
	
	
}
