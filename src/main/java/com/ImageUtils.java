/*
 * Loads and straightens pictures. decodeFile reads a file's size first, then decodes it subsampled
 * to near a target size. The orientation helpers read the EXIF orientation tag from a content Uri
 * or a file and rotate the bitmap to match. Only the 90, 180 and 270 degree tags rotate; any other
 * value returns the bitmap unchanged.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes the file subsampled by a power of two, so that it is not much larger than
     * width x height.
     */
    public static Bitmap decodeFile(File file, int height, int width) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sampleSize = 1;
        // Doubles while both sides would stay at or above the target after the next halving: 4000
        // x 3000 aimed at 1000 x 1000 stops at 2, because 3000 / 4 is 750, so neither side ends
        // below its target.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The EXIF orientation is read through the content resolver.
     */
    public static Bitmap fixOrientation(Context context, Uri uri, Bitmap bitmap) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // The stream is closed even when the ExifInterface constructor throws.
            return rotate(bitmap, new ExifInterface(in));
        } finally {
            in.close();
        }
    }

    public static Bitmap fixFileOrientation(File file, Bitmap bitmap) throws IOException {
        return rotate(bitmap, new ExifInterface(file.getAbsolutePath()));
    }

    public static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees;
        // A picture with no orientation tag reads as normal and comes back as the same object.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap, with width and height swapped for 90 and 270 degrees; the input is
        // left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
