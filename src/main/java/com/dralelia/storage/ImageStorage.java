/*
 * Loads, decodes, saves and deletes bitmaps under a Smoothie folder on external storage, and sets
 * the wallpaper from a file. decodeScaled first reads only an image's bounds, so
 * calculateInSampleSize can choose a power-of-two reduction before the full decode. The save
 * methods compress into memory and then write the bytes to a file; saveBitmap also asks the media
 * scanner to index the result. downloadToCache puts files in a cache subfolder, which clearCache
 * deletes along with every other subfolder.
 */
package com.dralelia.storage;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import com.smoothie.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageStorage {
    private static final String TAG = ImageStorage.class.getName();
    public static final String appDirectory = Environment.getExternalStorageDirectory() + "/Smoothie";

    public static boolean scanOnSave = true;
    public static boolean loadingInProgress = false;
    public static boolean cancelled = false;

    /**
     * Expects options already filled by a bounds-only decode. The result is the largest power of
     * two that keeps both sides above the requested size. Example: a 4000x3000 image with a
     * 1000x1000 request gives 2000>1000 and 1500>1000, so 2, while 1000 is not above 1000. With a
     * requested height of 1600 it gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height / 2 > reqHeight && width / 2 > reqWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Halve the image while both halves still exceed the requested size.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                // Each pass doubles the divisor. With a 4000x3000 image and a 500x500 request, the
                // halves are 2000x1500 and the value goes 1, 2, 4, stopping because 1500/4=375 is
                // not above 500.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap loadAsset(Context context, String filename) {
        InputStream inputStream;
        AssetManager assets = context.getAssets();

        Bitmap result = null;

        try {
            inputStream = assets.open(filename);
            // decodeStream returns null when the bytes are not an image, and an IOException from
            // opening the asset is swallowed, so callers must handle null in both cases.
            result = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
        }

        return result;
    }

    public static Bitmap decodeFile(String path, int samplesize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = samplesize;
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeScaled(String path, Pair size, Bitmap.Config colorConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = colorConfig;

        // This pass fills only outWidth and outHeight and returns no bitmap; calculateInSampleSize
        // depends on those fields.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        // size must hold Integer values, width first and height second, or the casts throw
        // ClassCastException.
        options.inSampleSize = calculateInSampleSize(options, (Integer) size.first, (Integer) size.second);

        // Decode bitmap with inSampleSize set
        return BitmapFactory.decodeFile(path, options);
    }

    public static Pair getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // When the file cannot be decoded, BitmapFactory sets both dimensions to -1, so the pair
        // is (-1, -1).
        return new Pair(options.outWidth, options.outHeight);
    }

    public static String saveBitmap(Bitmap b, Context context, ImageFormat format) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String ext;
        // Every format other than ImageFormat.jpeg is saved as PNG, which ignores the quality
        // value of 100 because PNG is lossless.
        if (format == ImageFormat.jpeg) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            ext = ".jpg";
        } else {
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            ext = ".png";
        }

        // Names take the form <app_name>-<current millis><ext>, so they differ only when saves
        // fall in different milliseconds.
        String filename = context.getResources().getString(R.string.app_name) + "-" + System.currentTimeMillis();
        Logger.log(TAG, "Zapisuje na karcie sd folder:" + appDirectory + File.separator + filename + ".png");
        File directory = new File(appDirectory);
        // If mkdirs fails, createNewFile or FileOutputStream throws IOException to the caller.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        File file = new File(appDirectory + File.separator + filename + ext);
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(stream.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        return file.getAbsolutePath();
    }

    public static String saveBitmapTo(Bitmap b, ImageFormat format, String destination) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        File file = new File(destination);
        // Missing parent folders are created, so the cache subfolder does not have to exist
        // beforehand.
        file.getParentFile().mkdirs();
        file.createNewFile();

        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(stream.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }

        return file.getAbsolutePath();
    }

    public static String downloadToCache(URL url) {
        try {
            InputStream content = (InputStream) url.getContent();
            Bitmap image;
            try {
                image = BitmapFactory.decodeStream(content);
            } finally {
                content.close();
            }
            // A null decode means the content was not an image; the thrown exception stops a path
            // from being returned and goes out through the catch below.
            if (image == null) throw new Exception();
            return saveBitmapTo(image, ImageFormat.jpeg, appDirectory + File.separator + "cache" + File.separator + System.currentTimeMillis() + ".cache");
        } catch (Throwable thrown) {
            // Every failure, including network and file IOExceptions, is rethrown unchanged and
            // unwrapped, even though the method declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static void clearCache() {
        File root = new File(appDirectory);
        File[] files = root.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and in that case there
        // is nothing to clear.
        if (files == null) {
            return;
        }
        for (File dir : files) {
            // Only subdirectories and their contents are removed; loose files directly in the app
            // folder, such as the images saveBitmap writes, are kept.
            if (dir.isDirectory()) {
                deleteRecursive(dir);
            }
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete removes only empty directories. A null
        // listing, as for a plain file, skips straight to deleting the item itself.
        File[] files = fileOrDirectory.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    child.delete();
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * A failure is printed and passed on to the caller.
     */
    public static void setWallpaper(String path, Context context) throws IOException {
        WallpaperManager manager = WallpaperManager.getInstance(context);

        try {
            String fullPath = "file://" + path;
            InputStream stream = new URL(fullPath).openStream();
            try {
                manager.setStream(stream);
            } finally {
                stream.close();
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so both branches do the same
            // thing.
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails. The original throwable escapes
        // unchanged, and the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
