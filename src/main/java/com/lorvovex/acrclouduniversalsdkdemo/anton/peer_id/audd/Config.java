/*
 * Keeps one lazily made Config that all callers share. singing starts false, as Java defaults
 * boolean fields.
 */
package com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.audd;

/**
 * Recognition settings. A recording is taken as music unless singing is set.
 */
public class Config {
    private static Config instance;
    private boolean singing;

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public boolean isSinging() {
        return singing;
    }
}
