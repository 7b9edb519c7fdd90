/*
 * Holds one playable song entry with its identifiers, display text, media links, play counters,
 * favorite flag, file size and four timestamps. The data sits in private fields reached through
 * getters and setters. Unlike the JSON models beside it, it has no @SerializedName keys, uses
 * numeric types for counts, status and size, and holds times as java.util.Date objects rather than
 * text. The full constructor fills every field at once, while the empty one leaves values to be
 * set one by one.
 */
package com.peldato.tamilsongs.models;

import java.util.Date;

public class PlaySong {
    private String _id;
    private String playlistId;
    private String songId;
    private String movieId;
    /**
     * index is a long, while the two counters and status are int. No setter checks its range, so
     * negative values are stored as given.
     */
    private long index;
    private String title;
    private String singers;
    private String musicDirector;
    private String artist;
    private String movieDirector;
    private String starring;
    private String mp3Url;
    private String imgUrl;
    /**
     * mp3UrlType is stored apart from mp3Url and nothing here links them, so changing one leaves
     * the other as it was.
     */
    private String mp3UrlType;
    private int playStartedCount;
    private int playFinishedCount;
    /**
     * The four Date fields are stored by reference. The constructor and setters keep the very
     * object passed in, and the getters return that same object, so changing a returned Date also
     * changes this song's value.
     */
    private Date createdDate;
    private Date updatedDate;
    private Date playStartedDate;
    private Date playFinishedDate;
    /**
     * status is an int here, while the JSON models keep status as a String. Moving a value across
     * needs Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private int status;

    private boolean favorite;
    /**
     * fileSize is a long, so sizes beyond int's 2147483647 still fit.
     */
    private long fileSize;


    /**
     * Takes twenty-three values in field order. The runs of adjacent String parameters, the int
     * pair playStartedCount and playFinishedCount, and the four Dates all compile in any order, so
     * arguments are matched by position alone.
     */
    public PlaySong(String _id, String playlistId, String songId, String movieId, long index, String title, String singers, String musicDirector, String artist, String movieDirector, String starring, String mp3Url, String imgUrl, String mp3UrlType, int playStartedCount, int playFinishedCount, Date createdDate, Date updatedDate, Date playStartedDate, Date playFinishedDate, int status, boolean favorite, long fileSize) {
        this._id = _id;
        this.playlistId = playlistId;
        this.songId = songId;
        this.movieId = movieId;
        this.index = index;
        this.title = title;
        this.singers = singers;
        this.musicDirector = musicDirector;
        this.artist = artist;
        this.movieDirector = movieDirector;
        this.starring = starring;
        this.mp3Url = mp3Url;
        this.imgUrl = imgUrl;
        this.mp3UrlType = mp3UrlType;
        this.playStartedCount = playStartedCount;
        this.playFinishedCount = playFinishedCount;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.playStartedDate = playStartedDate;
        this.playFinishedDate = playFinishedDate;
        this.status = status;
        this.favorite = favorite;
        this.fileSize = fileSize;
    }

    /**
     * Leaves every field at its Java default: null for Strings and Dates, 0 for index, the counts,
     * status and fileSize, and false for favorite.
     */
    public PlaySong() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The counts are plain stored values. No method here raises them or ties them to
     * playStartedDate and playFinishedDate, so callers keep counts and dates in step themselves.
     */
    public int getPlayStartedCount() {
        return playStartedCount;
    }

    public void setPlayStartedCount(int playStartedCount) {
        this.playStartedCount = playStartedCount;
    }

    public int getPlayFinishedCount() {
        return playFinishedCount;
    }

    public void setPlayFinishedCount(int playFinishedCount) {
        this.playFinishedCount = playFinishedCount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getPlayStartedDate() {
        return playStartedDate;
    }

    public void setPlayStartedDate(Date playStartedDate) {
        this.playStartedDate = playStartedDate;
    }

    public Date getPlayFinishedDate() {
        return playFinishedDate;
    }

    public void setPlayFinishedDate(Date playFinishedDate) {
        this.playFinishedDate = playFinishedDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public String getMusicDirector() {
        return musicDirector;
    }

    public void setMusicDirector(String musicDirector) {
        this.musicDirector = musicDirector;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getMovieDirector() {
        return movieDirector;
    }

    public void setMovieDirector(String movieDirector) {
        this.movieDirector = movieDirector;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMp3UrlType() {
        return mp3UrlType;
    }

    public void setMp3UrlType(String mp3UrlType) {
        this.mp3UrlType = mp3UrlType;
    }

    /**
     * Both isFavorite and getFavorite return the one favorite field, set by the constructor or
     * setFavorite, so either name gives the same answer.
     */
    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getFavorite() {
        return favorite;
    }
}
