/*
 * Static helpers that decode image files, turn them upright from the EXIF orientation tag, crop or
 * scale them, and write them out as PNG or JPEG, plus two recursive delete helpers. compressToPng
 * runs cropCenter and then rotateByExif on a full decode. createThumbnail finds a power-of-two
 * sample size, reads the angle with getExifDegree and hands both to loadScaledBitmap; when that
 * returns null, it rotates its own sampled decode instead. Several methods catch failures and
 * print them or return false or null rather than throw.
 */
package com.Dortara;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Declared abstract so it cannot be instantiated; every member is static.
 */
public abstract class BitmapUtils {


    /**
     * Returns a copy of bitmap rotated by the EXIF orientation of the file at path. Mirrored and
     * unknown orientations leave the matrix as identity, and an IOException while reading EXIF
     * returns the input bitmap as is.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // For 90 and 270 the result's width and height are swapped; the final true turns on
            // filtering.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns true only if decode, crop, rotate and write all complete. Any exception gives false,
     * including a null decode of an unreadable source, which fails inside cropCenter.
     */
    public static final boolean compressToPng(String srcFile,
                                              String trgFile) {

        boolean compressSuccess = false;

        File in = new File(srcFile);
        File out = new File(trgFile);

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeFile(srcFile, options);
            // These two only check the source and create the target, so they close at once.
            FileInputStream fis = new FileInputStream(in);
            fis.close();
            FileOutputStream fos = new FileOutputStream(out);
            fos.close();

            FileOutputStream fosIn = new FileOutputStream(trgFile);
            BufferedOutputStream bosIn = new BufferedOutputStream(fosIn);

            // The crop is done before the rotation, on the stored pixel orientation. Because the
            // crop is square, the rotated result stays 800 by 800.
            Bitmap cropped = cropCenter(bitmap, 800, 800);

            Bitmap rotated = rotateByExif(cropped, srcFile);

            // PNG is lossless, so the quality value of 100 does not change the output.
            rotated.compress(Bitmap.CompressFormat.PNG, 100,
                    bosIn);

            bosIn.flush();
            bosIn.close();

            compressSuccess = true;
        } catch (Exception e) {
            compressSuccess = false;
        }

        return compressSuccess;
    }

    /**
     * Scales by the larger of the two ratios so that the source covers the whole target, then
     * centres it; the overflow on one axis is clipped. For example, 1600x1200 into 800x800 gives a
     * ratio of max(0.5, 0.667) = 0.667, a size of 1066.7x800, left = -133.3 and top = 0.
     */
    public static Bitmap cropCenter(Bitmap src, int dstHeight, int dstWidth) {
        int width = src.getWidth();
        int height = src.getHeight();
        float scaleRatio = Math.max(dstWidth / (float) width, dstHeight
                / (float) height);

        Bitmap bmpModified = null;
        float scaledWidth = width * scaleRatio;
        float scaledHeight = height * scaleRatio;

        float left = (dstWidth - scaledWidth) / 2;
        float top = (dstHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top
                + scaledHeight);
        bmpModified = Bitmap.createBitmap(dstWidth, dstHeight,
                src.getConfig());
        Canvas canvas = new Canvas(bmpModified);
        // A null source rectangle draws the whole source into targetRect. Parts that fall outside
        // the canvas are dropped.
        canvas.drawBitmap(src, null, targetRect, null);
        return bmpModified;
    }

    /**
     * Saves a bitmap to a jpeg file
     *
     * @param bitmap
     * @param filePath
     */
    public static void saveJpeg(Bitmap bitmap, String filePath) {
        File imagePath = new File(filePath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // An existing file is overwritten. Exceptions are only printed, so the caller cannot
            // tell that the write failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final Bitmap createThumbnail(String dataPath,
                                               String photoThumbPath) {

        Bitmap rotatedImage;
        Log.i("Utilities", "createThumbnail");
        final int IMAGE_MAX_SIZE = 96;
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This pass reads only the bounds. The sample size of 2 set here is replaced before the
        // real decode.
        o.inJustDecodeBounds = true;
        o.inSampleSize = 2;
        int scale = 1;
        BitmapFactory.decodeFile(dataPath, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        if (width_tmp > 0) {
            int width = IMAGE_MAX_SIZE;
            // The target width is 96, or the image width when the image is narrower.
            if (IMAGE_MAX_SIZE > width_tmp)
                width = width_tmp;

            // Halves until the next halving would reach the target. For a 4000x3000 image it stops
            // after five halvings at 125x93 with scale 32.
            while (true) {
                if (width_tmp / 2 <= width)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize

            o.inJustDecodeBounds = false;
            o.inSampleSize = scale;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // This decoded image is used only by the fallback rotation below.
            Bitmap decodedImage = BitmapFactory.decodeFile(dataPath, o);

            int degree = getExifDegree(new File(dataPath));
            try {
                Log.i("orientation", "" + degree);
                // 90 and 270 swap the requested width and height, as loadScaledBitmap swaps the
                // source dimensions for both.
                if (degree == 90 || degree == 270) {
                    Log.i("orientation", "if");
                    rotatedImage = loadScaledBitmap(dataPath, degree, height_tmp,
                            width_tmp);
                } else {
                    Log.i("orientation", "else");
                    rotatedImage = loadScaledBitmap(dataPath, degree, width_tmp,
                            height_tmp);
                }

            } catch (Exception e) {
                e.printStackTrace();
                rotatedImage = null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // loadScaledBitmap returns null after a swallowed failure. The fallback then rotates
            // the sampled decode by its EXIF degree using the halved dimensions.
            if (rotatedImage != null) {
                rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } else {
                Log.v("inside else", "" + "matrix post rotate");
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                try {
                    rotatedImage = Bitmap.createBitmap(decodedImage, 0, 0, width_tmp,
                            height_tmp, matrix, true);
                    rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File file = new File(photoThumbPath);

            try {
                // If both the load and the fallback failed, bos is empty and a zero-length file is
                // written.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This may be null if the fallback also threw.
            return rotatedImage;
        }
        // A failed bounds decode leaves the width at zero or below, so no thumbnail file is
        // written.
        return null;
    }

    /**
     * Returns the image upright and scaled to fit inside dstWidth by dstHeight with its aspect
     * ratio kept; an image that is already smaller is enlarged. On any exception it returns
     * whatever result held at that point, which is null if the decode had not yet produced a
     * bitmap.
     */
    public static Bitmap loadScaledBitmap(String path, int degs, int dstWidth,
                                          int dstHeight) {
        Bitmap result = null;

        try {
            // get width and height of the photo
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            int width_tmp;
            int height_tmp;

            if (degs == 90 || degs == 270) {
                Log.i("orientation", "loadBitmap if");
                height_tmp = opts.outWidth;
                width_tmp = opts.outHeight;
            } else {
                Log.i("orientation", "loadBitmap else");
                width_tmp = opts.outWidth;
                height_tmp = opts.outHeight;
            }

            // scale photo down to fit the target size
            if (width_tmp > dstWidth || height_tmp > dstHeight) {
                float scale = Math.max(width_tmp / (float) dstWidth,
                        height_tmp / (float) dstHeight);
                opts.inJustDecodeBounds = false;
                // The cast truncates: 4000x3000 to 125x93 gives max(32, 32.26) = 32.26, so 32. The
                // decoder also rounds down to a power of two.
                opts.inSampleSize = (int) scale;
                result = BitmapFactory.decodeFile(path, opts);

                Log.i("orientation", "loadBitmap if");
            } else {
                Log.i("orientation", "loadBitmap else");
                result = BitmapFactory.decodeFile(path);
            }

            // Rotating before the check below means the exact-fit scaling sees the upright
            // dimensions.
            if (degs > 0) {
                Log.i("orientation", "loadBitmap Matrix");
                Matrix matrix = new Matrix();
                matrix.postRotate(degs);
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
                        result.getHeight(), matrix, true);
            }

            width_tmp = result.getWidth();
            height_tmp = result.getHeight();

            // Sample decoding only gets close to the target, so this step fits it exactly. For
            // example, 200x100 into 100x100 gives a scale of 2 and a result of 100x50.
            if (width_tmp != dstWidth || height_tmp != dstHeight) {
                Log.i("orientation", "loadBitmap after Matrix in if");
                float scale = Math.max(width_tmp / (float) dstWidth,
                        height_tmp / (float) dstHeight);
                result = Bitmap.createScaledBitmap(result,
                        (int) (width_tmp / scale), (int) (height_tmp / scale),
                        true);
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270. An IOException leaves orientation at 0,
     * which is ORIENTATION_UNDEFINED, so the result is 0; mirrored or transposed values also fall
     * to 0 through the default.
     */
    public static int getExifDegree(File fileName) {
        int orientation = 0;

        try {
            ExifInterface exif = new ExifInterface(fileName.toString());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.i("File name and Exif degree", "Name:-" + fileName + "degree"
                    + orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int degrees;
        Log.i("ExifInterface", "degree" + orientation);

        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
                Log.i("ExifInterface", "0");
                // falls through
            case ExifInterface.ORIENTATION_NORMAL:
                degrees = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                Log.i("ExifInterface", "90");
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                Log.i("ExifInterface", "180");
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                Log.i("ExifInterface", "270");
                break;
            default:
                degrees = 0;
                break;
        }
        return degrees;
    }

    /**
     * Deletes depth first and returns false at the first child that fails, leaving the rest in
     * place. A path that does not exist returns false from delete.
     */
    public static final boolean deleteRecursive(String fileOrDirectory) {
        boolean success = false;
        File f = new File(fileOrDirectory);
        if (f.isDirectory())
            for (String child : f.list()) {
                success = deleteRecursive(fileOrDirectory + "/" + child);
                if (!success) {
                    return false;
                }
            }

        success = f.delete();
        return success;
    }

    /**
     * Results of the nested deletes are ignored; only the final delete of path is returned, which
     * is false if anything in it remained or if path does not exist.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                    Log.i("deleteDirectory if", "" + files[i]);
                } else {
                    Log.i("deleteDirectory else", "" + files[i]);
                    files[i].delete();
                }

            }
        }
        return (path.delete());
    }

}
