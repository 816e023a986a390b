package com.brarito.kfgfarma.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.TimeGate;

import org.json.JSONObject;

/**
 * Volley listener for the catalog check. It keeps the context and dialog so DownloadRetryListener
 * can hand them to ListDownloadTask once the user confirms.
 */
final class CatalogUpdateListener implements Response.Listener<String> {

    final Context context;
    final ProgressDialog progressDialog;

    CatalogUpdateListener(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonBody = new JSONObject(response);
            if (jsonBody.getString("status").equals("SUCCESS")) {
                // The stored list name is the MD5 of the server "key", so the key is hashed before
                // it is compared.
                String newListMd5 = Hashing.toMd5(jsonBody.getString("key"));
                Log.i("CHECK-UPDATE-RESULT", "OLD LIST: " + Prefs.getCurrentListName(context) + " NEW LIST: " + newListMd5);

                //checking if the md5 token of lists in server is equals to last list updated
                //if token is not equals then we call the DownloadTask to update
                //this is the first step to verify potential downloadTask
                if ((!Prefs.getCurrentListName(context).equals(newListMd5) || !Prefs.isDownloadCompleted(context))
                        && TimeGate.isWaitOver(context)) {

                    //launch last step alert warning that will download
                    Dialogs.showConfirm(context,
                            "ATUALIZAÇÃO NO CATÁLOGO",
                            "Foram efetuadas atualizações nos produtos do catálogo, deseja atualizar?",
                            "AGORA",
                            "MAIS TARDE",
                            new DownloadRetryListener(this, newListMd5));
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing "status" or "key" only gets logged, and the user sees
            // nothing.
            Log.e("ERROR UPDT NEW LIST", e.getMessage());
        }
    }
}
