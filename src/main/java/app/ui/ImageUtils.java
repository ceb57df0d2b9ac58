package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * The head picture files: reading, writing and letting the gallery know of them.
 */
public class ImageUtils {

    /** The picture at path, scaled down by powers of two to at least width x height (0: full size). */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as a JPEG over the file at path. */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /** Tells the media scanner that the file at path changed. */
    public static void notifyMediaScanner(Activity activity, Context context, String path) {
        Context sender = activity != null ? activity : context;
        if (sender != null) {
            sender.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }

    /** Deletes the pictures copied for cropping from the app's cache. */
    public static void clearCropCache(Activity activity) {
        if (activity == null) {
            return;
        }
        File[] files = new File(activity.getCacheDir(), CROP_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The folder under the cache dir that gallery pictures are copied to before cropping. */
    public static final String CROP_DIR = "crop";

}
