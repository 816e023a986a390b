package com.brarito.kfgfarma.util;

import android.content.DialogInterface;

class DownloadRetryListener implements DialogInterface.OnClickListener {

    final CatalogUpdateListener outer;
    final String key;

    DownloadRetryListener(CatalogUpdateListener outer, String newListMd5) {
        this.outer = outer;
        this.key = newListMd5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DownloadTask2(outer.context, outer.progressDialog).execute(key);
    }
}
