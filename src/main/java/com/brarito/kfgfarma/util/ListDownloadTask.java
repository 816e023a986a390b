/*
 * Downloads the product list file named by an MD5 hash into private storage on a background
 * thread, then applies it and moves on to the image download. onPreExecute takes a partial wake
 * lock and shows the shared progress dialog. doInBackground returns null on success or when the
 * file already exists, and an error text otherwise. onPostExecute releases the lock, then either
 * shows a retry alert or, on success, runs the database update script when an earlier list is
 * being replaced, records the new list name and chains a DownloadTask for the product images that
 * uses the same dialog.
 */
package com.brarito.kfgfarma.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.database.CatalogDatabase;
import com.brarito.kfgfarma.database.DatabaseScriptLoader;
import com.brarito.kfgfarma.repository.ProductRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ListDownloadTask extends AsyncTask<String, Integer, String> {

    private final Context context;
    private final ProgressDialog progressDialog;
    /**
     * Acquired in onPreExecute and released in onPostExecute, so the CPU stays awake for the whole
     * transfer.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set on the background thread and read again in onPostExecute to run the script and store the
     * list name.
     */
    private String fileName;

    public ListDownloadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(String... params) {
        fileName = params[0];

        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            //initially no download completed
            Prefs.setDownloadCompleted(context, false);
            Log.i("STARTING-DOWNLOAD", context.getString(R.string.contents_dir) + fileName);
            URL url = new URL(context.getString(R.string.contents_dir) + fileName);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // onPostExecute treats any non-null return as a failure and shows the retry alert.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            //if exists file with same name stored continue, else download
            File testFile = new File(context.getFilesDir().getPath() + "/" + fileName);
            // The server is contacted before this check, so a file already on disk is reused only
            // when the request also succeeds; returning null then takes the normal success path.
            if (testFile.exists() && !testFile.isDirectory()) {
                Log.i("FILE-EXISTS", "LIST FILE EXISTS, SKIP DOWNLOAD:  " + fileName);
                return null;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // a list cut off midway is removed, so that the next download fetches it again
            if (output != null) {
                context.deleteFile(fileName);
            }
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        try {
            // Released before any dialog or database work that might throw, so the lock is let go
            // on both outcomes.
            wakeLock.release();
            if (result != null) {
                Dialogs.showAlert(context, "ERRO DE INTERNET", "Verifique sua conexão wi-fi ou dados móveis e tente novamente.", "TENTAR NOVAMENTE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CatalogUpdater.downloadCatalog(context);
                    }
                });
                Log.e("RESULT", result);
                progressDialog.dismiss();
            } else {
                try {
                    Log.i("DOWNLOAD-LIST-END", "DOWNLOAD LIST OK");
                    // The script runs only when a different, non-empty stored name is being
                    // replaced. On a first install the stored name is empty and nothing runs, and
                    // downloading the current list again also runs nothing.
                    if (!Prefs.getCurrentListName(context).equals(fileName) && !Prefs.getCurrentListName(context).isEmpty()) {
                        //Run database update script.
                        DatabaseScriptLoader.runScript(context, fileName, CatalogDatabase.getInstance(context).getDatabase());
                    }
                    // Recorded after the script so that, if the script throws, the old name stays
                    // and the next check still sees the list as new.
                    Prefs.setCurrentListName(context, fileName);

                    ProductRepository productRepository = new ProductRepository(context);
                    // On success the progress dialog is not dismissed here; it is handed on to
                    // DownloadTask together with the image list.
                    DownloadTask downloadTask = new DownloadTask(context, progressDialog);
                    downloadTask.execute(productRepository.getProductImages());
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Dialogs.showAlert(context, "ERRO AO ATUALIZAR O CATÁLOGO", "Não foi possível carregar o catálogo, tente novamente.", "TENTAR NOVAMENTE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CatalogUpdater.downloadCatalog(context);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions that escape both branches, such as releasing a wake lock that is not
            // held, are reported to the server through LogSender instead of to the user.
            LogSender.sendLog(context, "ERROR-EXCEPTION", e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressDialog.show();
    }
}
