package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.almevia.R;

/**
 *
 * Network state for NetReceiver: the "no network" toast shows once per outage.
 */
public class NetworkUtils {
    private static boolean noNetworkShown = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoNetwork(Context context) {
        if (!noNetworkShown) {
            noNetworkShown = true;
            DialogHelper.showToast(context, context.getString(R.string.no_net), false);
        }
    }

    /** The network is back: the next outage is told again. */
    public static void refreshNetwork() {
        noNetworkShown = false;
    }
}
