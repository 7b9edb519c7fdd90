/*
 * Holds one song record parsed from JSON, with the movie details repeated on every song. Gson
 * fills the public String fields through their @SerializedName keys, and the rest of the app reads
 * them either directly or through the matching getters and setters. No method checks or converts
 * anything, so each value stays exactly as the JSON gave it, and a key missing from the JSON
 * leaves its field null. The getters, the setters and direct field access all share the same
 * fields, so a write through one path is seen by the others.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is public and non-final, so any code can change a record after it is parsed. The
 * getters and setters add no rule beyond plain access.
 */
public class SongsByMovie {

    /**
     * Gson matches the JSON key in the annotation value, not the Java field name. Renaming the
     * field is harmless, but changing the string stops song_id from being read.
     */
    @SerializedName("song_id")
    public String songId;
    @SerializedName("movie_id")
    public String movieId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("status")
    public String status;
    @SerializedName("created_on")
    public String createdOn;
    @SerializedName("updated_on")
    public String updatedOn;
    /**
     * This is kept as a String even though it reads like a number, so sorting on it compares text.
     * For example, "10" sorts before "9" unless the caller parses both values first.
     */
    @SerializedName("sorting_order")
    public String sortingOrder;
    /**
     * This is also a String, so code that pages through results must parse it and handle a null or
     * non-numeric value itself.
     */
    @SerializedName("page_no")
    public String pageNo;
    @SerializedName("movie_name")
    public String movieName;
    /**
     * The year arrives as text, and nothing in this class checks its form.
     */
    @SerializedName("movie_year")
    public String movieYear;
    @SerializedName("movie_meta")
    public String movieMeta;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("production")
    public String production;
    @SerializedName("starring")
    public String starring;
    @SerializedName("music_direct")
    public String musicDirect;
    @SerializedName("direct_name")
    public String directName;
    @SerializedName("song_meta")
    public String songMeta;
    @SerializedName("singers")
    public String singers;
    /**
     * Nothing here checks that the URL is present or well formed; a missing mp3_url key leaves
     * this field null.
     */
    @SerializedName("mp3_url")
    public String mp3Url;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SongsByMovie() {
    }

    /**
     * Parameters follow the field declaration order, with movieId second. All nineteen are
     * Strings, so arguments passed in the wrong order compile without error and land in the wrong
     * fields. SongsLatest takes the same values with movieId eighth, so an argument list written
     * for one class puts values in the wrong fields of the other.
     */
    public SongsByMovie(String songId, String movieId, String songName, String status, String createdOn, String updatedOn, String sortingOrder, String pageNo, String movieName, String movieYear, String movieMeta, String imgUrl, String production, String starring, String musicDirect, String directName, String songMeta, String singers, String mp3Url) {
        this.songId = songId;
        this.movieId = movieId;
        this.songName = songName;
        this.status = status;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.sortingOrder = sortingOrder;
        this.pageNo = pageNo;
        this.movieName = movieName;
        this.movieYear = movieYear;
        this.movieMeta = movieMeta;
        this.imgUrl = imgUrl;
        this.production = production;
        this.starring = starring;
        this.musicDirect = musicDirect;
        this.directName = directName;
        this.songMeta = songMeta;
        this.singers = singers;
        this.mp3Url = mp3Url;
    }

    /**
     * 
     * @return
     *     The songId
     */
    public String getSongId() {
        // Returns the field as stored, or null if the key was absent from the JSON.
        return songId;
    }

    /**
     * 
     * @param songId
     *     The song_id
     */
    public void setSongId(String songId) {
        this.songId = songId;
    }

    /**
     * 
     * @return
     *     The movieId
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * 
     * @param movieId
     *     The movie_id
     */
    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    /**
     * 
     * @return
     *     The songName
     */
    public String getSongName() {
        return songName;
    }

    /**
     * 
     * @param songName
     *     The song_name
     */
    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        // Accepts any String, including null; this class enforces no fixed set of status values.
        this.status = status;
    }

    /**
     * 
     * @return
     *     The createdOn
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * 
     * @param createdOn
     *     The created_on
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * 
     * @return
     *     The updatedOn
     */
    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * 
     * @param updatedOn
     *     The updated_on
     */
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * 
     * @return
     *     The sortingOrder
     */
    public String getSortingOrder() {
        return sortingOrder;
    }

    /**
     * 
     * @param sortingOrder
     *     The sorting_order
     */
    public void setSortingOrder(String sortingOrder) {
        // Stores the text as given, with no check that it parses as a number.
        this.sortingOrder = sortingOrder;
    }

    /**
     * 
     * @return
     *     The pageNo
     */
    public String getPageNo() {
        return pageNo;
    }

    /**
     * 
     * @param pageNo
     *     The page_no
     */
    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * 
     * @return
     *     The movieName
     */
    public String getMovieName() {
        return movieName;
    }

    /**
     * 
     * @param movieName
     *     The movie_name
     */
    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    /**
     * 
     * @return
     *     The movieYear
     */
    public String getMovieYear() {
        return movieYear;
    }

    /**
     * 
     * @param movieYear
     *     The movie_year
     */
    public void setMovieYear(String movieYear) {
        this.movieYear = movieYear;
    }

    /**
     * 
     * @return
     *     The movieMeta
     */
    public String getMovieMeta() {
        return movieMeta;
    }

    /**
     * 
     * @param movieMeta
     *     The movie_meta
     */
    public void setMovieMeta(String movieMeta) {
        this.movieMeta = movieMeta;
    }

    /**
     * 
     * @return
     *     The imgUrl
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 
     * @param imgUrl
     *     The img_url
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 
     * @return
     *     The production
     */
    public String getProduction() {
        return production;
    }

    /**
     * 
     * @param production
     *     The production
     */
    public void setProduction(String production) {
        this.production = production;
    }

    /**
     * 
     * @return
     *     The starring
     */
    public String getStarring() {
        return starring;
    }

    /**
     * 
     * @param starring
     *     The starring
     */
    public void setStarring(String starring) {
        this.starring = starring;
    }

    /**
     * 
     * @return
     *     The musicDirect
     */
    public String getMusicDirect() {
        return musicDirect;
    }

    /**
     * 
     * @param musicDirect
     *     The music_direct
     */
    public void setMusicDirect(String musicDirect) {
        this.musicDirect = musicDirect;
    }

    /**
     * 
     * @return
     *     The directName
     */
    public String getDirectName() {
        return directName;
    }

    /**
     * 
     * @param directName
     *     The direct_name
     */
    public void setDirectName(String directName) {
        this.directName = directName;
    }

    /**
     * 
     * @return
     *     The songMeta
     */
    public String getSongMeta() {
        return songMeta;
    }

    /**
     * 
     * @param songMeta
     *     The song_meta
     */
    public void setSongMeta(String songMeta) {
        this.songMeta = songMeta;
    }

    /**
     * 
     * @return
     *     The singers
     */
    public String getSingers() {
        return singers;
    }

    /**
     * 
     * @param singers
     *     The singers
     */
    public void setSingers(String singers) {
        this.singers = singers;
    }

    /**
     * 
     * @return
     *     The mp3Url
     */
    public String getMp3Url() {
        // Returns the raw URL text, with no trimming or encoding applied.
        return mp3Url;
    }

    /**
     * 
     * @param mp3Url
     *     The mp3_url
     */
    public void setMp3Url(String mp3Url) {
        // Replaces the URL on this instance, so every holder of this same object sees the new
        // value.
        this.mp3Url = mp3Url;
    }

}
