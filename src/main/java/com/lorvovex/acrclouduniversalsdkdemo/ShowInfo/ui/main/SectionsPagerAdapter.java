/*
 * Gives ShowInfo's pager a new PlaceholderFragment for each of four positions, numbered from 1.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * ShowInfo's four pages, in the order of its headers: main, video, lyrics, history.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 to 3 becomes section 1 to 4, the numbers PlaceholderFragment checks.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
