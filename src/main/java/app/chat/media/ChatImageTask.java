/*
 * Loads a chat image thumbnail off the UI thread and wires its view for opening the full image.
 * execute must receive seven arguments in a fixed order. loadImage stores them in package-visible
 * fields that ImageClickListener and FetchMessageTask read later. On success the bitmap is shown,
 * cached and made clickable; on failure a FAIL message is fetched again while the network is up.
 */
package app.chat.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.ui.ActivityUtils;

import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.almevia.im.utils.BitmapCache;

import java.io.File;

public class ChatImageTask extends AsyncTask {

    Activity activity;
    private ImageView imageView = null;
    String localPath = null;
    String thumbPath = null;
    String remotePath = null;
    EMMessage.ChatType chatType;
    EMMessage message = null;

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadImage(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showImage((Bitmap) o);
    }

    /**
     * Arguments are cast by position: thumb path, local path, remote path, chat type, ImageView,
     * Activity, message. Any other order throws ClassCastException.
     */
    protected Bitmap loadImage(Object... objects) {
        thumbPath = (String) objects[0];
        localPath = (String) objects[1];
        remotePath = (String) objects[2];
        chatType = (EMMessage.ChatType) objects[3];
        imageView = (ImageView) objects[4];
        activity = (Activity) objects[5];
        message = (EMMessage) objects[6];
        Bitmap bitmap = null;
        // The thumbnail is tried first; otherwise only a sent message falls back to its local
        // original. Both are scaled toward 160x160, so a received message without a thumbnail
        // yields null.
        if (new File(thumbPath).exists()) {
            bitmap = ImageUtils.decodeScaleImage(thumbPath, 160, 160);
        } else if (message.direct == EMMessage.Direct.SEND) {
            bitmap = ImageUtils.decodeScaleImage(localPath, 160, 160);
        }
        return bitmap;
    }

    protected void showImage(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            BitmapCache.getInstance().addBitmap(thumbPath, bitmap);
            imageView.setClickable(true);
            imageView.setTag(thumbPath);
            imageView.setOnClickListener(new ImageClickListener(this));
        } else {
            if (message.status == EMMessage.Status.FAIL) {
                if (ActivityUtils.isNetworkConnected(activity)) {
                    Thread thread = new Thread(new FetchMessageTask(this));
                    thread.start();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
