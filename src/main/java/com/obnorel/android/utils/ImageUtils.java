/*
 * Image helpers for files and bitmaps: power-of-two decoding, decoding scaled to an exact width,
 * EXIF rotation, and JPEG saving. A typical sequence decodes a photo, reads getBitmapDegree,
 * rotates it with rotateBitmapByDegree, then saves it. The decode and rotate helpers recycle the
 * input bitmap whenever they return a new one.
 */
package com.obnorel.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Decodes a file scaled down by a power of two until it fits maxWidth x maxHeight; null if it
     * cannot be decoded.
     */
    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // Picks the smallest power of two at which one more halving would put both sides under
        // their limits. With 4000x3000 and 1000x1000, the sizes go 1 then 2 then 4: 4000/8 is 500
        // and 3000/8 is 375, so the loop stops at 4 and decodes 1000x750. A side can end up under
        // twice its limit, so 1999 wide against 1000 stays at 1. When the bounds cannot be read,
        // the width is negative, no halving happens, and the second decode returns null.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The second pass decodes the pixels with the chosen sample size.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Decodes a file and scales it to the given width, keeping the aspect ratio.
     */
    public static Bitmap decodeBitmapFromFile2(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Sampling looks only at width here; height plays no part.
        while (options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null, and an exact width match needs no scaling.
        if (bitmap == null || bitmap.getWidth() == width) {
            return bitmap;
        }
        // Keeps the aspect ratio with integer math, at least 1 pixel high. For example, 3000x2000
        // to 720 samples by 4 to 750x500, then scales to 720x480.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return its input; recycling that would break the result, so only
        // a distinct source is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 读取照片的旋转角度 from its EXIF orientation: 0, 90, 180 or 270.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to the default and give 0, like a missing
            // tag.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 将图片按照角度旋转; returns the bitmap unchanged for 0 degrees or null.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A 90 or 270 turn swaps the width and height of the result.
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled when a new bitmap comes back, so callers must use only the
        // returned one.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as JPEG to path, creating the parent folder.
     */
    public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored. If the folder is still missing, the FileOutputStream
            // below throws FileNotFoundException, which is an IOException.
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // quality follows Bitmap.compress, 0 to 100. The format is always JPEG, whatever the
            // file's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            // Closes the stream even when compress or flush throws.
            out.close();
        }
    }
}
