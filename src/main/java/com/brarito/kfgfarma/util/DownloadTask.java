/*
 * Downloads a list of product image files into app-private storage on a background thread, showing
 * progress in a ProgressDialog and holding a partial wake lock throughout. onPreExecute takes the
 * lock and shows the dialog, doInBackground fetches each file in order, and onProgressUpdate moves
 * the bar. onPostExecute releases the lock, then either offers a retry through CatalogUpdater or
 * closes the calling activity, sets the Prefs flag and opens MainActivity. The counters are filled
 * in the background and read at the end.
 */
package com.brarito.kfgfarma.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.activity.MainActivity;
import com.brarito.kfgfarma.data.Prefs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class DownloadTask extends AsyncTask<ArrayList<String>, Integer, String> {

    private final ProgressDialog dialog;
    private final Context context;

    private PowerManager.WakeLock wakeLock;

    /**
     * total is the list size, lastIndex the last entry handled (skipped, rejected or downloaded),
     * and successCount starts at total and drops once for each non-200 response.
     */
    private int total;
    private int lastIndex;
    private int successCount;

    public DownloadTask(Context context, ProgressDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @SafeVarargs
    @Override
    protected final String doInBackground(ArrayList<String>... imageLists) {
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        InputStream input = null;

        total = imageLists[0].size();
        this.successCount = total;

        for (int index = 0; index < total; index++) {

            try {
                // A name already stored is skipped and counted as a success, unless it ends with
                // IMAGE-UPDATE, which forces a fresh download.
                if (ImageUtils.isFileStored(context, imageLists[0].get(index))) {
                    if (!imageLists[0].get(index).endsWith("IMAGE-UPDATE")) {
                        Log.i("FILE-EXISTS", "Index: " + index + " FILE EXISTS, SKIP DOWNLOAD:  " + imageLists[0].get(index));
                        lastIndex = index;
                        publishProgress(index);
                        continue;
                    }
                }

                // The marker is stripped to give the real file name, e.g. "p1.jpgIMAGE-UPDATE" is
                // requested and saved as "p1.jpg".
                final String resultFileName = imageLists[0].get(index).replace("IMAGE-UPDATE", "");
                Log.i("STARTING-DOWNLOAD", "Index: " + index + " starting download:  " + resultFileName);
                URL url = new URL(context.getString(R.string.contents_dir) + resultFileName);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("ERROR-DOWNLOAD", "Index: " + index + " ERROR download:  " + resultFileName + " - Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    // A rejected file only lowers successCount and the loop moves on; no progress
                    // is published for it.
                    successCount--;
                    lastIndex = index;
                    continue;
                }

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // MODE_PRIVATE replaces an existing file of the same name, which is how
                // IMAGE-UPDATE entries overwrite stored images.
                output = context.openFileOutput(resultFileName, Context.MODE_PRIVATE);

                byte data[] = new byte[4096];
                int count;

                while ((count = input.read(data)) != -1) {

                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // Once a task is cancelled, AsyncTask reports through onCancelled rather
                        // than onPostExecute, so this null does not reach the success branch.
                        return null;
                    }
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        // The published value is the file index, not a byte count, so the bar
                        // counts files against total.
                        publishProgress(index);
                    }
                    output.write(data, 0, count);
                }

                lastIndex = index;
                Log.i("DOWNLOAD-COMPLETED", "Index: " + index + " DOWNLOAD COMPLETED:  " + resultFileName);

            } catch (Exception e) {
                // a file cut off midway is removed, so that the next download fetches it again
                if (output != null) {
                    context.deleteFile(imageLists[0].get(index).replace("IMAGE-UPDATE", ""));
                }
                // Any exception ends the whole task at once; later entries are not tried and
                // lastIndex stays short of the end.
                return "IMAGE DOWNLOAD ERROR: " + e.getMessage();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }

                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                    // nothing to do
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // The lock taken in onPreExecute is released first, on success and failure alike.
            wakeLock.release();
            if (result != null) {

                // A non-null result means a download threw; the retry button hands the restart to
                // CatalogUpdater.downloadCatalog.
                Dialogs.showAlert(context, "ERRO DE INTERNET", "Verifique sua conex\u00e3o wi-fi ou dados m\u00f3veis e tente novamente.", "TENTAR NOVAMENTE",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CatalogUpdater.downloadCatalog(context);
                    }
                });
                Log.e("RESULT", result);
                dialog.dismiss();
            } else {
                try{
                    ((Activity) context).finish();
                    // The flag is set only when the last entry was reached, e.g. 10 names and
                    // lastIndex 9; an empty list leaves lastIndex at 0, so 0 == 1 fails and
                    // nothing is flagged.
                    if (total == (lastIndex + 1)) {
                        Prefs.setDownloadCompleted(context, true);
                    }

                    // Skipped files count as successes, e.g. 10 names with 2 non-200 responses
                    // report 8 of 10.
                    Log.i("DOWNLOAD-COMPLETED", "Images Downloaded " + successCount + " of " + total + " from query.");
                    LogSender.sendLog(context, "DOWNLOAD-COMPLETED", "Images Downloaded " + successCount + " of " + total + " from query.");
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            dialog.dismiss();
        } catch (Exception e) {
            LogSender.sendLog(context, "ERROR-EXCEPTION", e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        dialog.setMessage("Baixando imagens dos produtos, aguarde...");
        dialog.setIndeterminate(false);
        // total is already set here, because progress is published only from inside the loop.
        dialog.setMax(total);
        dialog.setProgress(progress[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
        wakeLock.acquire();
        dialog.show();
    }
}
