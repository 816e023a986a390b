/*
 * Gives the search pager a fixed page count and one SearchSlidePageFragment per position, each
 * built from its position and the query passed at construction.
 */
package com.brarito.kfgfarma.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.brarito.kfgfarma.fragment.SearchSlidePageFragment;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private final int count;
    private final String query;

    public SearchPagerAdapter(FragmentManager fm, int count, String query) {
        super(fm);
        this.count = count;
        this.query = query;
    }

    @Override
    public int getCount() {
        // Fixed for the life of this adapter; SearchActivity builds a new adapter whenever the
        // query changes.
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchSlidePageFragment.newInstance(position, query);
    }

}
