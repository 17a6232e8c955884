/*
 * Holds one result record as plain fields: text values such as title, label, acrid and release
 * date, long values for score, offsets, duration and result_from, and nested objects for external
 * IDs, external metadata, contributors, album and artists. Each getter returns its field and each
 * setter overwrites it directly, with no validation or conversion. Object and array fields read as
 * null and long fields read as 0 until their setters run.
 */
package com.lorvovex.acrclouduniversalsdkdemo.Model;

public class Music {

    private ExternalIDS external_ids;
    /**
     * Both longs share one declaration and each has its own getter and setter.
     */
    private long play_offset_ms,score;
    private ExternalMetadata external_metadata;

    private String label;
    /**
     * Kept as the String it was given; nothing here parses or checks it as a date.
     */
    private String release_date;
    private Contributors contributors;
    private String title;
    private long duration_ms;
    private MusicAlbum album;
    private String acrid;
    private long result_from;
    /**
     * Artists reuse MusicAlbum, the same type as album.
     */
    private MusicAlbum[] artists;

    public ExternalIDS getExternal_ids() {
        return external_ids;
    }

    public void setExternal_ids(ExternalIDS external_ids) {
        this.external_ids = external_ids;
    }

    public long getPlay_offset_ms() {
        return play_offset_ms;
    }

    public void setPlay_offset_ms(long play_offset_ms) {
        this.play_offset_ms = play_offset_ms;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public ExternalMetadata getExternal_metadata() {
        return external_metadata;
    }

    public void setExternal_metadata(ExternalMetadata external_metadata) {
        this.external_metadata = external_metadata;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public Contributors getContributors() {
        return contributors;
    }

    public void setContributors(Contributors contributors) {
        this.contributors = contributors;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration_ms() {
        return duration_ms;
    }

    public void setDuration_ms(long duration_ms) {
        this.duration_ms = duration_ms;
    }

    public MusicAlbum getAlbum() {
        return album;
    }

    public void setAlbum(MusicAlbum album) {
        this.album = album;
    }

    public String getAcrid() {
        return acrid;
    }

    public void setAcrid(String acrid) {
        this.acrid = acrid;
    }

    public long getResult_from() {
        return result_from;
    }

    public void setResult_from(long result_from) {
        this.result_from = result_from;
    }

    public MusicAlbum[] getArtists() {
        return artists;
    }

    public void setArtists(MusicAlbum[] artists) {
        // The array reference itself is stored, so later changes to the caller's array show up
        // through getArtists.
        this.artists = artists;
    }

}
