/*
 * Holds one album, one track and an array of artists, all typed TrackClass; each setter stores the
 * given reference as is and each getter returns it, with no checks.
 */
package com.lorvovex.acrclouduniversalsdkdemo.Model;

public class Deezer {
    private TrackClass album,track;
    private TrackClass[] artists;

    public TrackClass getAlbum() {
        return album;
    }

    public void setAlbum(TrackClass album) {
        this.album = album;
    }

    public TrackClass[] getArtists() {
        return artists;
    }

    public void setArtists(TrackClass[] artists) {
        this.artists = artists;
    }

    public TrackClass getTrack() { return track; }

    public void setTrack(TrackClass track) {
        this.track = track;
    }



}
