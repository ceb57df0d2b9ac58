/*
 * Decodes an image file into a PhotoView off the UI thread, scaling toward the requested width and
 * height. The constructor supplies every input. onPreExecute decides what is visible while
 * decoding, decodeImage runs in the background, and showImage displays and caches the result.
 */
package app.chat.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.almevia.R;
import com.almevia.im.utils.BitmapCache;
import com.almevia.views.photoView.PhotoView;

public class PhotoLoadTask extends AsyncTask {
    private String path;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private Context context;
    private int reqWidth;
    private int reqHeight;

    @Override
    protected Object doInBackground(Object[] objects) {
        return decodeImage();
    }

    @Override
    protected void onPostExecute(Object o) {
        showImage((Bitmap) o);
    }

    public PhotoLoadTask(Context context, String path, PhotoView photoView, ProgressBar progressBar, int reqWidth, int reqHeight) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        int degree = ImageUtils.readPictureDegree(path);
        // A nonzero rotation degree read from the file shows the progress bar and hides the view
        // until decoding ends. Zero leaves the view visible with no spinner.
        if (degree != 0) {
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    protected Bitmap decodeImage(Void... voids) {
        return ImageUtils.decodeScaleImage(path, reqWidth, reqHeight);
    }

    protected void showImage(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        // A decoded bitmap is cached under its file path. A null result falls back to a bundled
        // drawable, which is shown but not cached.
        if (bitmap != null) {
            BitmapCache.getInstance().addBitmap(path, bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
    }
}
