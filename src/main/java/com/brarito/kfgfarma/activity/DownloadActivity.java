/*
 * Starts the catalog download and shows the download screen while it runs.
 */
package com.brarito.kfgfarma.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.util.CatalogUpdater;

public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title and fullscreen settings come before setContentView, which needs them in
        // place first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CatalogUpdater.downloadCatalog(DownloadActivity.this);

        System.out.println("IMPRIME A VIEW");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_screen);
    }

}
