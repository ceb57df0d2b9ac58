/*
 * Runs doInBackground on a worker thread through an AsyncTask, calling onPreExecute before it and
 * onPostExecute after it; both of those hooks do nothing unless overridden.
 */
package app.ui;

import android.os.AsyncTask;

/**
 *
 * Work off the main thread: onPreExecute and onPostExecute run on the main thread around
 * doInBackground.
 */
public abstract class BackgroundTask {

    public void onPreExecute() {
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void execute() {
        // A fresh AsyncTask is made on each call, so the same BackgroundTask may be executed
        // again.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                BackgroundTask.this.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                BackgroundTask.this.doInBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                BackgroundTask.this.onPostExecute();
            }
        }.execute();
    }

}
