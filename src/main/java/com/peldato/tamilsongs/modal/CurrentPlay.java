/*
 * Plain mutable holder of playback fields, filled through setters and read through getters, with
 * no validation or logic between them. Until a setter runs, the String fields are null, status and
 * updatedDate are 0, and the three flags are false.
 */
package com.peldato.tamilsongs.modal;

/**
 * Snapshot of the playback state read from CurrentPlayerAction's preferences.
 */
public class CurrentPlay {

    private String playlistId;
    private String viewPlaylistId;
    private String songId;
    /**
     * Held as a String rather than a number, so any arithmetic on the index needs parsing by the
     * caller.
     */
    private String songIndex;
    private int status;
    /**
     * A long, wide enough for a millisecond timestamp; nothing here fixes its unit.
     */
    private long updatedDate;
    private boolean forcePlay;
    /**
     * shuffle and loop are independent flags; both can be true at once, and this class does not
     * decide which takes effect.
     */
    private boolean shuffle;
    private boolean loop;

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getViewPlaylistId() {
        return viewPlaylistId;
    }

    public void setViewPlaylistId(String viewPlaylistId) {
        this.viewPlaylistId = viewPlaylistId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongIndex(String songIndex) {
        this.songIndex = songIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setForcePlay(boolean forcePlay) {
        this.forcePlay = forcePlay;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
