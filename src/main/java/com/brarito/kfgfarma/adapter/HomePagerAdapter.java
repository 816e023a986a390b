/*
 * Supplies the home pager with a page count fixed at construction, and builds each page as a
 * ScreenSlidePageFragment from its position index.
 */
package com.brarito.kfgfarma.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.brarito.kfgfarma.fragment.ScreenSlidePageFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private final int count;

    public HomePagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each request; the state pager adapter saves and destroys pages
        // that scroll out of range.
        return ScreenSlidePageFragment.newInstance(position);
    }

}
