package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' full-page ad: show() opens a plain grey dialog that back
 * closes.
 */
public class InterstitialAd {

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Shows without any loaded ad; the library needs loadAd first.
     */
    public void show() {
        Dialog dialog = new Dialog(context);
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        dialog.setContentView(view);
        dialog.show();
    }
}
