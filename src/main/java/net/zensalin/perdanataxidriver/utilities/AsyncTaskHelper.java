package net.zensalin.perdanataxidriver.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a listener's work in the background and hands each phase of the task to it; with a progress
 * dialog, that dialog shows while the task runs.
 */
public class AsyncTaskHelper extends AsyncTask<Void, Void, Void> {

    public interface OnAsyncTaskListener {
        void onAsyncTaskPreExecute(AsyncTaskHelper asyncTask);

        void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTask);

        void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTask);

        void onAsyncTaskPostExecute(AsyncTaskHelper asyncTask);
    }

    private Context context;
    private boolean showProgress;
    private ProgressDialog progressDialog;
    private OnAsyncTaskListener listener;

    public AsyncTaskHelper(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public void setAsyncTaskListener(OnAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // An indeterminate bar: the Material spinner's drawable names a framework class, which
            // appcompat 23.2.1's TintResources loads through the system class loader under Robolectric
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        listener.onAsyncTaskPreExecute(this);
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onAsyncTaskDoInBackground(this);
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onAsyncTaskProgressUpdate(this);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onAsyncTaskPostExecute(this);
    }
}
