/*
 * Works as both the entry gate and the home screen. Without a stored user or a finished catalog
 * download it hands off to LoginActivity and closes; otherwise it shows the catalog as swipeable
 * pages. The page count comes from ProductRepository, and HomePagerAdapter builds each page as a
 * ScreenSlidePageFragment. Other screens reopen it with a "categoryPage" extra to jump to a page,
 * and the click handlers open the search, category and group screens or restart it at the first
 * page.
 */
package com.brarito.kfgfarma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.adapter.HomePagerAdapter;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.User;
import com.brarito.kfgfarma.repository.ProductRepository;
import com.brarito.kfgfarma.util.CatalogUpdater;
import com.brarito.kfgfarma.util.Dialogs;

public class MainActivity extends AppCompatActivity {
    /**
     * Queried once per onCreate, so the pager count matches the catalog as it stood when the
     * screen was built.
     */
    private int getPageCount() {
        ProductRepository productRepository = new ProductRepository(this);
        return productRepository.countAllPages();
    }

    public void openProductModal(View v) {
        Dialogs.openProductModal(v);
    }

    public void openSearchActivity(View view) {
        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    public void openCategoryActivity(View view) {
        Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
        startActivity(intent);
    }

    public void openGroupActivity(View view) {
        Intent intent = new Intent(MainActivity.this, GroupActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a new instance without extras, so the pager opens at page 0, and finishes this one.
     */
    public void goHome(View v) {
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User userAccount = Prefs.getUserAccount(MainActivity.this);
        boolean downloadCompleted = Prefs.isDownloadCompleted(MainActivity.this);

        if (userAccount != null && downloadCompleted) {

            // The update check runs only when login and the first download are both done.
            CatalogUpdater.checkForUpdates(MainActivity.this);

            // Must come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_main);

            ViewPager viewPager = findViewById(R.id.pager);
            int count = getPageCount();
            FragmentStatePagerAdapter pagerAdapter = new HomePagerAdapter(getFragmentManager(), count);
            viewPager.setAdapter(pagerAdapter);

            String categoryPage = getIntent().getStringExtra("categoryPage");
            if (categoryPage != null) {
                // categoryPage holds the zero-based page index; a value that isn't a number throws
                // NumberFormatException.
                viewPager.setCurrentItem(Integer.parseInt(categoryPage));
            }
        } else {
            // finish keeps this screen off the back stack, so Back from the login screen does not
            // return here.
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
