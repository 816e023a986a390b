/*
 * Shows a horizontally scrolling grid of brand thumbnails, either all brands or only those of the
 * group passed in the "categoryPage" extra, and opens the home pager at the tapped brand's page.
 * The list is rebuilt in onResume, so it reflects the repository each time the screen comes back
 * to the foreground. Each cell's tag holds a page index set by CategoryAdapter, which
 * getProductsByFabricante forwards to MainActivity under the same extra name.
 */
package com.brarito.kfgfarma.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.adapter.CategoryAdapter;
import com.brarito.kfgfarma.repository.BrandRepository;

public class CategoryActivity extends AppCompatActivity {

    private void populateList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In a horizontal grid the span count is the number of rows: four in portrait and
            // three in landscape, matching the cell heights CategoryAdapter computes.
            recyclerView.setLayoutManager(
                    new GridLayoutManager(CategoryActivity.this, 4, LinearLayoutManager.HORIZONTAL, false));
        } else {
            recyclerView.setLayoutManager(
                    new GridLayoutManager(CategoryActivity.this, 3, LinearLayoutManager.HORIZONTAL, false));
        }

        BrandRepository brandRepository = new BrandRepository(this);

        // Null means the screen was opened without a group, as MainActivity's category button
        // does, so every brand is listed.
        String categoryPage = getIntent().getStringExtra("categoryPage");

        if (categoryPage == null) {
            recyclerView.setAdapter(new CategoryAdapter(brandRepository.getBrands(),
                    CategoryActivity.this));
        } else {
            recyclerView.setAdapter(new CategoryAdapter(brandRepository.getBrandsByGroup(categoryPage),
                    CategoryActivity.this));
        }
    }

    /**
     * Reads the page index from the tapped cell's tag and replaces this screen with MainActivity
     * opened at that page; finish takes this screen off the back stack.
     */
    public void getProductsByFabricante(View v) {
        String pager = v.getTag().toString();
        Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
        intent.putExtra("categoryPage", pager);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String categoryPage = getIntent().getStringExtra("categoryPage");
        if (categoryPage != null) {
            // When a group is given, its name becomes the toolbar title.
            getSupportActionBar().setTitle(categoryPage);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        populateList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like Back and returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }
}
