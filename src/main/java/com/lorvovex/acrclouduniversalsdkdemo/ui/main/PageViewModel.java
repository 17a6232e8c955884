/*
 * Stores one page index; it is 0 until setIndex is called, and no range is checked.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ui.main;

import androidx.lifecycle.ViewModel;

/**
 * Keeps which page (1 detect, 2 history) a PlaceholderFragment shows.
 */
public class PageViewModel extends ViewModel {
    private int mIndex;

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
