/*
 * Confirm-button handler from CatalogUpdateListener; it starts ListDownloadTask for the announced
 * list hash and reuses that listener's context and progress dialog.
 */
package com.brarito.kfgfarma.util;

import android.content.DialogInterface;

class DownloadRetryListener implements DialogInterface.OnClickListener {

    final CatalogUpdateListener updateListener;
    final String newListMd5;

    DownloadRetryListener(CatalogUpdateListener updateListener, String newListMd5) {
        this.updateListener = updateListener;
        this.newListMd5 = newListMd5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ListDownloadTask(updateListener.context, updateListener.progressDialog).execute(newListMd5);
    }
}
