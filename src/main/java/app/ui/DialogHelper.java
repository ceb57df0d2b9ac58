/*
 * Every toast and dialog goes through runOnUiThread, so callers on any thread can use them. Toasts
 * and OK dialogs need nothing back, while showConfirmDialog reports the chosen button through
 * ConfirmCallback. A single static ProgressDialog holds the loading state: showLoadingDialog
 * replaces it, dismissLoading clears it, and both touch it only on the main thread. The many
 * showLoading and showMessage overloads all end in showLoadingDialog, showToast or showConfirm.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 *
 * Toasts, message dialogs and the one loading dialog. Calls may come from any thread; the work
 * runs on the main thread.
 */
public class DialogHelper {

    /**
     * Read and written only inside runnables on the main thread, so calls from other threads are
     * serialized by the main looper; null means no loading dialog is open.
     */
    private static ProgressDialog loadingDialog;

    /** Answer of showConfirmDialog. */
    public interface ConfirmCallback {
        void ok();

        void cancel();
    }

    private static void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once, before this returns. Elsewhere it is posted,
        // so a worker-thread caller returns before the toast or dialog appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** longTime shows the toast for the long duration. */
    public static void showToast(final Context context, final String text, final boolean longTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This overload shows a toast, while the two-argument showMessage shows a dialog with an OK
     * button.
     */
    public static void showMessage(Context context, String text, boolean longTime) {
        showToast(context, text, longTime);
    }

    /** A message with an OK button. */
    public static void showConfirm(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public static void showMessage(Context context, String message) {
        showConfirm(context, message);
    }

    public static void showConfirmDialog(final Context context, final String message, final String negativeText,
                                         final String positiveText, final ConfirmCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than the positive one, here the negative, counts as
                        // cancel.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            callback.ok();
                        } else {
                            callback.cancel();
                        }
                    }
                };
                new AlertDialog.Builder(context).setMessage(message)
                        .setNegativeButton(negativeText, listener)
                        .setPositiveButton(positiveText, listener).show();
            }
        });
    }

    /** Shows the loading dialog in place of any one still open. */
    public static void showLoadingDialog(final Context context, final String text, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This already runs on the main thread, so dismissLoading's runnable runs
                // synchronously and the old dialog is closed before the field is overwritten.
                // Without this it would stay on screen with nothing referring to it.
                dismissLoading();
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(text);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        });
    }

    /** A loading dialog the user cannot close. */
    public static void showLoading(Context context) {
        showLoadingDialog(context, null, false);
    }

    public static void showLoadingCancelable(Context context, boolean cancelable) {
        showLoadingDialog(context, null, cancelable);
    }

    public static void showLoading(Context context, boolean cancelable) {
        showLoadingCancelable(context, cancelable);
    }

    public static void showLoadingWithMessage(Context context, String text) {
        showLoadingDialog(context, text, false);
    }

    public static void showLoading(Context context, String text) {
        showLoadingWithMessage(context, text);
    }

    public static void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // Cleared so that a later dismissLoading does nothing and a later show starts
                    // fresh.
                    loadingDialog = null;
                }
            }
        });
    }

    /** Closes the loading dialog; message dialogs stay until the user closes them. */
    public static void dismissAll() {
        dismissLoading();
    }

}
