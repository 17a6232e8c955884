package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' initialisation status; it carries nothing.
 */
public interface InitializationStatus {
}
