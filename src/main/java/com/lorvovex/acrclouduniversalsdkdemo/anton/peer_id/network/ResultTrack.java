/*
 * Public fields named like the service's JSON keys, so Gson fills them directly; keys that are
 * absent stay null.
 */
package com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.network;

/**
 * The recognised song, read with Gson from the service's "result".
 */
public class ResultTrack {
    public String song_link;
    public String title;
    public String artist;
}
