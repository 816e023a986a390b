/*
 * Lists product groups as a horizontal grid of thumbnails and sends a tapped group either straight
 * to the home pager or to a brand list. getProductsByFabricante reads the group name from the
 * cell's tag, which BrandAdapter sets, and asks the brand repository for that group's brands. With
 * exactly one brand it computes that brand's page and opens MainActivity there. Otherwise it opens
 * CategoryActivity filtered by the group and keeps this screen on the back stack. The list is
 * rebuilt on every resume.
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
import com.brarito.kfgfarma.adapter.BrandAdapter;
import com.brarito.kfgfarma.data.IdLabel;
import com.brarito.kfgfarma.repository.BrandRepository;
import com.brarito.kfgfarma.repository.ProductGroupRepository;

import java.util.List;

public class GroupActivity extends AppCompatActivity {

    private void populateList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(
                    new GridLayoutManager(GroupActivity.this, 4, LinearLayoutManager.HORIZONTAL, false));
        } else {
            recyclerView.setLayoutManager(
                    new GridLayoutManager(GroupActivity.this, 3, LinearLayoutManager.HORIZONTAL, false));
        }
        ProductGroupRepository productGroupRepository = new ProductGroupRepository(this);
        recyclerView.setAdapter(new BrandAdapter(productGroupRepository.getProductGroups(),
                GroupActivity.this));
    }

    public void getProductsByFabricante(View v) {
        BrandRepository brandRepository = new BrandRepository(this);

        String group = v.getTag().toString();

        List<IdLabel> brands = brandRepository.getBrandsByGroup(group);

        if (brands.size() == 1) {
            // Uses the same eight-per-page mapping as CategoryAdapter: ids 1 to 8 give page 0, and
            // id 9 gives (16/8)-1 = 1.
            int pager = ((brands.get(0).getId()+7)/8)-1;
            Intent intent = new Intent(GroupActivity.this, MainActivity.class);
            intent.putExtra("categoryPage", String.valueOf(pager));
            startActivity(intent);
            finish();
        } else {
            // With zero or several brands, CategoryActivity gets the group name under
            // categoryPage, where it acts as filter and title rather than as a page number.
            Intent intent = new Intent(GroupActivity.this, CategoryActivity.class);
            intent.putExtra("categoryPage", group);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Reuses the category layout, which supplies the toolbar and recyclerView ids used here.
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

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
        onBackPressed();
        return true;
    }
}
