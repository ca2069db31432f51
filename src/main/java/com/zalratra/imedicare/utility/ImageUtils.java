/*
 * Works on photos through content Uris, files and bitmaps. A rotation is read from the media store
 * or from EXIF, then applied with rotateBitmap, or together with shrinking through scaleBitmap.
 * decodeThumbnail decodes a file in two passes to keep memory use low, and saveBitmap writes a
 * JPEG into the external cache. Read failures end in 0 or null rather than exceptions, so callers
 * must check for them.
 */
package com.zalratra.imedicare.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo helpers of the claim screens: rotation, scaling, thumbnails, file paths and JPEG copies.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, of the scaled copies that are uploaded.
     */
    private static final int MAX_UPLOAD_SIZE = 1280;

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks for; 0
     * when the image has none or cannot be read.
     */
    public static int getExifRotation(Uri uri, ContentResolver contentResolver) {
        InputStream in = null;
        try {
            in = contentResolver.openInputStream(uri);
            ExifInterface exif = new ExifInterface(in);
            // A missing tag reads as ORIENTATION_NORMAL; flipped or transposed orientations also
            // give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure, including a Uri that cannot be opened, means no rotation.
            return 0;
        } finally {
            // The stream is closed on every path, including after a return inside the switch.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * For a picked image: the orientation the media store keeps for it, else its EXIF rotation.
     */
    public static int getImageRotation(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            // A null cursor, no row or a null orientation value all fall through to the EXIF
            // check.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getExifRotation(uri, context.getContentResolver());
    }

    /**
     * The file behind a file or media store Uri; null when there is none (e.g. a document from a
     * cloud provider), in which case callers copy the content themselves.
     */
    public static String getFilePath(Context context, Uri uri) {
        // A file Uri already names its file, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // The DATA column holds the file path; a query that fails or returns no row gives
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the bitmap itself when there is nothing to rotate.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the result; the input bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The upload copy of a photo: rotated by degrees and shrunk so that its longest side is at
     * most MAX_UPLOAD_SIZE.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // For example, 4000x3000 gives a scale of 0.32 and 1280x960, and with 90 degrees the
        // result is 960x1280; an image whose longest side is 1280 or less is only rotated.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_UPLOAD_SIZE) {
            float scale = (float) MAX_UPLOAD_SIZE / longest;
            matrix.postScale(scale, scale);
        }
        // The rotation is applied after the scale, so the size limit holds in either orientation.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A width x height thumbnail of the image file, cropped to fill; null when the file is not an
     * image.
     */
    public static Bitmap decodeThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only reads the dimensions into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles while the halved image still covers the target: 4000x3000 for
        // 200x200 stops at 8 (500x375), because 16 would give a height of 187.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Crops the decoded bitmap around its centre to width x height; OPTIONS_RECYCLE_INPUT
        // recycles the decoded bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Writes the bitmap as a JPEG named name into the app's external cache directory.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name) {
        // An existing file of the same name is overwritten.
        File file = new File(context.getExternalCacheDir(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The output is JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }
}
