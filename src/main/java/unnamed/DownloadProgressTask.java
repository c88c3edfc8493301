/*
 * Background loop that queries DownloadManager by id about every 300 ms, publishing a percentage
 * each round. It stops once the row shows success or failure, or when the row has gone.
 * publishProgress delivers each value to the listener on the main thread. onPostExecute calls
 * onDownloadComplete only after success, so the listener gets no failure callback.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

/** Polls DownloadManager for one download: reports its percentage, then completion once it has succeeded. */
public class DownloadProgressTask extends AsyncTask<Void, Integer, Boolean> {
    public interface DownloadProgressListener {
        void onDownloadProgress(int progress);

        void onDownloadComplete();
    }

    private final DownloadManager manager;
    private final long downloadId;
    private final DownloadProgressListener listener;

    public DownloadProgressTask(Context context, long downloadId, DownloadProgressListener listener) {
        this.manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadId = downloadId;
        this.listener = listener;
    }

    // True once the download succeeded; false when it failed or is no longer known.
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            while (true) {
                // try-with-resources closes each round's cursor before the sleep.
                try (Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                    // An empty cursor means the id is no longer known, for example after the
                    // download was removed, so the task ends as failed.
                    if (!c.moveToFirst()) return false;
                    long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // DownloadManager reports the total as -1 until the size is known, so nothing
                    // is published then, and this check also avoids dividing by zero.
                    if (total > 0) {
                        // Multiplying before dividing keeps the precision: 5,000,000 of 20,000,000
                        // bytes gives 500,000,000 / 20,000,000 = 25.
                        publishProgress((int) (c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100 / total));
                    }
                    // Pending, running and paused states fall through to the sleep, and the loop
                    // polls again.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) return true;
                    if (status == DownloadManager.STATUS_FAILED) return false;
                }
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            // An interruption, for example from cancel(true), ends the loop as failed.
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        listener.onDownloadProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        if (succeeded) listener.onDownloadComplete();
    }
}
