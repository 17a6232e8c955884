/*
 * Builds the main screen's pager and tab bar. It keeps the activity, tabs and pager in static
 * fields so the pages can hide or show the tabs, jump to the first page and show an ad without
 * holding the activity. These statics are set only in onCreate. The static calls therefore need an
 * activity to have been created, and they act on the latest one.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.lorvovex.acrclouduniversalsdkdemo.ui.main.PlaceholderFragment;
import com.lorvovex.acrclouduniversalsdkdemo.ui.main.SectionsPagerAdapter;

/**
 * Main screen: the detect and history pages under a tab bar. Its static calls serve the pages.
 */
public class Main2Activity extends AppCompatActivity {

    /**
     * Overwritten on every onCreate, so a recreated screen replaces the previous one here.
     */
    private static Main2Activity activity;
    private static TabLayout tabs;
    private static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabs = findViewById(R.id.tabs);
        // setupWithViewPager takes the tab titles from the adapter's getPageTitle and keeps the
        // selected tab and page in step.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * A song detected while this screen was away joins the history list on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // willbeadd and detectedmusic are PlaceholderFragment statics; DetectTest shows willbeadd
        // true after a detection saved a song.
        if (PlaceholderFragment.willbeadd) {
            PlaceholderFragment.addonedatatorecycler(PlaceholderFragment.detectedmusic);
        }
    }

    public static void hidemenu() {
        tabs.setVisibility(View.GONE);
    }

    public static void showmenu() {
        tabs.setVisibility(View.VISIBLE);
    }

    public static void scroll() {
        // Page 0 is the detect page.
        viewPager.setCurrentItem(0);
    }

    /**
     * Shows a full-page ad unless VIP. Callers include a worker thread, so the ad is shown on the
     * UI thread.
     */
    public static void showfullpagead() {
        if (!public_var.isvip) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new InterstitialAd(activity).show();
                }
            });
        }
    }
}
