/*
 * Carries one saved song between Sqlite and the history list as plain getters and setters with no
 * checks. The string fields stay null until set.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

/**
 * One saved song, as a row of Sqlite's Music table.
 */
public class DBMusic {
    /**
     * 0 until setID is called, as Java defaults int fields.
     */
    private int id;
    /**
     * Links and cover are stored as URL strings; Host.saveCoveredAndBare saves a song whose image
     * is null, so readers must allow null here.
     */
    private String title, artist, spotify, youtube, lyrics, image;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSpotify() {
        return spotify;
    }

    public void setSpotify(String spotify) {
        this.spotify = spotify;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
