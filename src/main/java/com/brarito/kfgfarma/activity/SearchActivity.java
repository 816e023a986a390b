/*
 * Searches products as the user types and shows the matches as swipeable pages. Each non-empty
 * change to the query builds a new SearchPagerAdapter whose page count comes from
 * ProductRepository.countSearchPages, so the pager follows the latest text. An empty query leaves
 * the previous results in place. A search intent, whether it launched the screen or arrived later
 * through onNewIntent, only places its query into the SearchView, and the resulting text change
 * runs the same path.
 */
package com.brarito.kfgfarma.activity;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.adapter.SearchPagerAdapter;
import com.brarito.kfgfarma.repository.ProductRepository;
import com.brarito.kfgfarma.util.Dialogs;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private SearchView searchView;
    private ViewPager pager;

    /**
     * Setting a new adapter discards the old pages; a count of zero leaves the pager with no
     * pages.
     */
    private void showResults(String query) {
        if (query.length() > 0) {
            FragmentStatePagerAdapter pagerAdapter =
                    new SearchPagerAdapter(getFragmentManager(), getResultCount(query), query);
            pager.setAdapter(pagerAdapter);
        }
    }

    private int getResultCount(String query) {
        ProductRepository productRepository = new ProductRepository(this);
        return productRepository.countSearchPages(query);
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // With submit set to false the text is filled in without submitting, and the change
            // still reaches onQueryTextChange because onCreate attaches the listener before this
            // runs.
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        showResults(query);
        // Returning false leaves SearchView's default handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Returning true marks the submit as handled, so SearchView launches no search intent; the
        // results are already showing from the text changes.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        searchView = findViewById(R.id.search);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));

        // Keeps the field expanded and focused when the screen opens, and lets it span the full
        // toolbar width.
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Digite aqui sua busca...");
        searchView.setOnQueryTextListener(this);

        pager = findViewById(R.id.pagerSearch);

        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    public void openProductModal(View v) {
        Dialogs.openProductModal(v);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
