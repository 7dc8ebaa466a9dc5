/*
 * Decodes image files into bitmaps of a requested size, with any uncovered area filled black.
 * loadFittedBitmap picks a path from the settings' scaleMode. "CENTER" goes through
 * loadDownsampled, which decodes to about 1.2 million pixels and rotates, and then crops a
 * centered square. Any other mode decodes with an inSampleSize from computeSampleSize, rotates and
 * centers the image. Both paths rotate by the media store orientation from getExifOrientation,
 * looked up through a Uri from UriResolver.
 */
package com.midavia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.Valrerex.R;
import com.midavia.media.UriResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    /**
     * The halftone resource is stretched to exactly width x height without filtering, so its
     * aspect ratio is not kept.
     */
    public static Bitmap loadHalftone(Context context, int width, int height) {
        return Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.halftone), width, height, false);
    }

    /**
     * Relies on outWidth and outHeight already being filled by a bounds-only decode.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        return computeScale(outWidth, outHeight, width, height);
    }

    /**
     * Divides along the image's longer side and rounds. A 3000x2000 image with an 800-wide target
     * gives round(3.75) = 4. Square images use heights.
     */
    private static int computeScale(int imageWidth, int imageHeight, int specificWidth, int specificHeight) {

        if(imageWidth > imageHeight)
            return Math.round((float) imageWidth / specificWidth);
        else
            return Math.round((float) imageHeight / specificHeight);
    }


    // Reads the orientation column of the media store entry; -1 if unavailable.
    public static int getExifOrientation(Context context, Uri uri) {

        // Stays -1 when the uri or context is null, the cursor is null, or the query does not
        // return exactly one row.
        int orientation = -1;

        if (uri != null && context != null) {

            Cursor cursor =
                    context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                orientation = cursor.getInt(0);
            }
            if (cursor != null)
                cursor.close();

        }
        return orientation;
    }

    /**
     * Returns a width x height bitmap with the image centered and the uncovered area black, or null
     * when the image cannot be read.
     */
    public static Bitmap loadFittedBitmap(Context context, String originalPath, int width, int height) {

        // Bounds-only decode reads the dimensions without allocating pixels; only the non-CENTER
        // branch uses them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalPath, options);


        Bitmap result;


        Bitmap squareBitmap;

        // Only the non-CENTER branch uses this value, because loadDownsampled looks up and applies
        // its own rotation.
        int orientation = getExifOrientation(context, UriResolver.getInstance().getUri(originalPath));

        if(AppSettings.getInstance().scaleMode.contentEquals("CENTER")) {

            Bitmap bitmap = loadDownsampled(context, originalPath);
            if(bitmap == null)
                return null;
            // For a landscape 1200x800 image, the crop starts at x = 600 - 400 = 200 and takes an
            // 800x800 square.
            if(bitmap.getWidth() >= bitmap.getHeight()) {

                squareBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {

                squareBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
            }

            // The square is scaled to height x height so it fills the full height, then drawn
            // horizontally centered at (width - height) / 2.
            squareBitmap =
                    Bitmap.createScaledBitmap(squareBitmap, height, height ,false);



            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            result.eraseColor(Color.BLACK);
            canvas.drawBitmap(squareBitmap, (width - height) / 2, 0, null);
        } else {


            options.inSampleSize = computeSampleSize(options, width, height);

            options.inJustDecodeBounds = false;
            // The sampled bitmap is not resized further. A 3000x2000 source with sample size 4
            // decodes to 750x500 and is drawn at (25, 150) in an 800x800 result.
            squareBitmap = BitmapFactory.decodeFile(originalPath, options);
            if(squareBitmap == null)
                return null;

            // Rotation happens before centering, so the offsets use the rotated width and height.
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                Bitmap bitmap =
                        Bitmap.createBitmap(squareBitmap, 0, 0, squareBitmap.getWidth(), squareBitmap.getHeight(), matrix, true);

                squareBitmap.recycle();
                squareBitmap = bitmap;
            }



            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            result.eraseColor(Color.BLACK);
            canvas.drawBitmap(squareBitmap, (width - squareBitmap.getWidth()) / 2, (height - squareBitmap.getHeight()) / 2, null);

            squareBitmap.recycle();
        }

        // Both branches build result at exactly width x height. With width greater than height,
        // the inner test is false and result is returned. Otherwise result is redrawn at x offset
        // 0 onto a fresh bitmap, which is returned.
        if(result.getWidth() > result.getHeight()) {
            if(result.getWidth() != width || result.getHeight() != height ) {
                Bitmap resultAdjusted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvasAdjusted = new Canvas(resultAdjusted);

                resultAdjusted.eraseColor(Color.BLACK);

                canvasAdjusted.drawBitmap(result, 0, (width - result.getHeight()) / 2, null);

                return resultAdjusted;
            }
        } else {

            Bitmap resultAdjusted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvasAdjusted = new Canvas(resultAdjusted);

            resultAdjusted.eraseColor(Color.BLACK);

            canvasAdjusted.drawBitmap(result, (width - result.getWidth()) / 2, 0, null);

            return resultAdjusted;

        }

        return result;
    }

    public static Bitmap loadDefaultBitmap(Context context, String path) {
        return loadFittedBitmap(context, path, AppSettings.getInstance().width, AppSettings.getInstance().height);
    }

    /**
     * Uses a fixed 800 x 800 target instead of the settings' dimensions.
     */
    public static Bitmap loadThumbnail(Context context, String path) {
        return loadFittedBitmap(context, path, 800, 800);
    }

    public static Bitmap loadDownsampled(Context context, String localPath ){
            Uri imageUri = UriResolver.getInstance().getUri(localPath);

            // When UriResolver has no Uri for the path, it falls back to a plain file Uri.
            if(imageUri == null)
                imageUri = Uri.fromFile(new File(localPath));


        ContentResolver contentResolver = context.getContentResolver();
        try {
            InputStream input = contentResolver.openInputStream(imageUri);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            // This first stream is used only for bounds. Decoding consumes it, so it is closed
            // here and reopened before the real decode.
            BitmapFactory.decodeStream(input, null, dbo);
            input.close();
            double target = 1200.0 * 1000.0;

            int orientation = getExifOrientation(context, UriResolver.getInstance().getUri(localPath));

            int scale = 1;
            // Finds the smallest integer scale at which pixels divided by scale squared is at or
            // below 1.2 million. For 4000x3000 (12M), scale 3 gives 1.33M and scale 4 gives 750k,
            // so the loop stops at 4.
            while ((dbo.outWidth * dbo.outHeight * (1.0 / Math.pow(scale, 2))) > target) {
                scale++;
            }
            Log.d("Image helper", "scale = " + scale + ", orig-width: " + dbo.outWidth + ",orig - height:" + dbo.outHeight);


            input = contentResolver.openInputStream(imageUri);
            Bitmap resultBitmap = null;
            // A scale of 1 means the image is already within the target, so it is decoded at full
            // size.
            if (scale > 1) {
                // Steps back one so the sampled decode stays above the target, e.g. from 4 to 3,
                // before an exact resize down.
                scale--;
                // scale to max possible inSampleSize that still yields an image
                // larger than target
                dbo = new BitmapFactory.Options();
                dbo.inSampleSize = scale;
                resultBitmap = BitmapFactory.decodeStream(input, null, dbo);

                int height = resultBitmap.getHeight();
                int width = resultBitmap.getWidth();

                Log.d("Image helper", "1th scale operation dimenions - width: " + width  + ",height:" + height);

                // Solves x*y = target with x/y equal to the decoded aspect ratio. For 4:3, y is
                // about 948.7 and x about 1264.9, and the casts truncate these to 1264 x 948.
                double y = Math.sqrt(target
                        / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, (int) x,
                        (int) y, true);

                resultBitmap.recycle();
                resultBitmap = scaledBitmap;



            } else {
                resultBitmap = BitmapFactory.decodeStream(input);
            }

            input.close();



            Log.d("Image helper", "bitmap size - width: " +resultBitmap.getWidth() + ", height: " + resultBitmap.getHeight());

            // Rotation is applied after scaling, so it works on the smaller bitmap.
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                Bitmap transformBitmap =
                        Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);

                resultBitmap.recycle();
                return transformBitmap;
            }


            return resultBitmap;

        } catch (IOException e) {
            // A failed open or close is logged, and the method falls through to return null.
            Log.e("Image helper", e.getMessage(), e);


        }
        return null;
    }
}
