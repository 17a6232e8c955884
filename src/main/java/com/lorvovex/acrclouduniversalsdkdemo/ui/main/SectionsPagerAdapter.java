/*
 * Gives the main pager one PlaceholderFragment per tab title, numbered from 1, with the titles
 * read from string resources. The page count is the length of TAB_TITLES, so adding a title adds a
 * page.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ui.main;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvovex.acrclouduniversalsdkdemo.R;

/**
 * The main screen's two pages: detect, then history.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles by position, 0 the detect tab and 1 history; getCount returns this length, so
     * getPageTitle is only asked for positions inside the array.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 becomes section 1, the number PlaceholderFragment expects for the detect
        // page.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
