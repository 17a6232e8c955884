/*
 * Gson fills these by field name from the backend's JSON, so a key that is absent leaves its field
 * null.
 */
package com.lorvovex.acrclouduniversalsdkdemo.Model.Audd;

/**
 * The backend's links for a song (audd.php), read with Gson.
 */
public class Audd {
    private String spotify, youtube, imageurl;

    public String getSpotify() {
        return spotify;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getImageurl() {
        return imageurl;
    }
}
