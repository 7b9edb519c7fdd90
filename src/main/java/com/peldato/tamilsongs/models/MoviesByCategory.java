/*
 * Holds one JSON record that Gson maps onto public String fields, using the key in each
 * @SerializedName. A record pairs movie data such as movie_name and production with song data such
 * as singers and mp3_url. Gson creates it through the no-args constructor and then writes the
 * fields directly by reflection, so the setters play no part in parsing. The full constructor and
 * the setters serve code that builds or edits a record by hand. The keys match MoviesByYear and
 * MoviesLatest plus img_big, but the three classes share no supertype, so one cannot stand in for
 * another.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

public class MoviesByCategory {
/**
 * Each key must match the server's JSON exactly, case and underscores included. A JSON key with no
 * matching annotation is skipped without error, and a field whose key is absent stays null.
 */
@SerializedName("movie_id")
public String movieId;
@SerializedName("song_id")
public String songId;
@SerializedName("status")
public String status;
@SerializedName("created_on")
public String createdOn;
@SerializedName("updated_on")
public String updatedOn;
@SerializedName("sorting_order")
public String sortingOrder;
@SerializedName("page_no")
public String pageNo;
@SerializedName("movie_name")
public String movieName;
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
@SerializedName("mp3_url")
public String mp3Url;
/**
 * Unlike MoviesByYear and MoviesLatest, this model carries img_big. Code shared with MoviesByYear
 * or MoviesLatest cannot count on it.
 */
@SerializedName("img_big")
public String imgBig;

/**
* No args constructor for use in serialization
*/
public MoviesByCategory() {
}

/**
 * Takes nineteen values in field-declaration order, movieId first and imgBig last. Every parameter
 * is a String, so two swapped arguments still compile and silently land in each other's fields.
 */
public MoviesByCategory(String movieId, String songId, String status, String createdOn, String updatedOn, String sortingOrder, String pageNo, String movieName, String movieYear, String movieMeta, String imgUrl, String production, String starring, String musicDirect, String directName, String songMeta, String singers, String mp3Url, String imgBig) {
// super() only runs Object's constructor, which Java would call here anyway.
super();
this.movieId = movieId;
this.songId = songId;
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
this.imgBig = imgBig;
}

/**
 * Each getter and setter reads or writes only the public field of the same name, with no check or
 * side effect. A direct assignment and a setter call therefore have the same effect.
 */
public String getMovieId() {
return movieId;
}

public void setMovieId(String movieId) {
this.movieId = movieId;
}

public String getSongId() {
return songId;
}

public void setSongId(String songId) {
this.songId = songId;
}

public String getStatus() {
return status;
}

public void setStatus(String status) {
this.status = status;
}

public String getCreatedOn() {
return createdOn;
}

public void setCreatedOn(String createdOn) {
this.createdOn = createdOn;
}

public String getUpdatedOn() {
return updatedOn;
}

public void setUpdatedOn(String updatedOn) {
this.updatedOn = updatedOn;
}

public String getSortingOrder() {
return sortingOrder;
}

public void setSortingOrder(String sortingOrder) {
this.sortingOrder = sortingOrder;
}

/**
 * pageNo and sortingOrder are kept as the text Gson read, so any arithmetic on them needs a parse
 * by the caller. Integer.parseInt("2") gives 2, but null or non-numeric text throws
 * NumberFormatException.
 */
public String getPageNo() {
return pageNo;
}

public void setPageNo(String pageNo) {
this.pageNo = pageNo;
}

public String getMovieName() {
return movieName;
}

public void setMovieName(String movieName) {
this.movieName = movieName;
}

public String getMovieYear() {
return movieYear;
}

public void setMovieYear(String movieYear) {
this.movieYear = movieYear;
}

public String getMovieMeta() {
return movieMeta;
}

public void setMovieMeta(String movieMeta) {
this.movieMeta = movieMeta;
}

public String getImgUrl() {
return imgUrl;
}

public void setImgUrl(String imgUrl) {
this.imgUrl = imgUrl;
}

public String getProduction() {
return production;
}

public void setProduction(String production) {
this.production = production;
}

public String getStarring() {
return starring;
}

public void setStarring(String starring) {
this.starring = starring;
}

public String getMusicDirect() {
return musicDirect;
}

public void setMusicDirect(String musicDirect) {
this.musicDirect = musicDirect;
}

public String getDirectName() {
return directName;
}

public void setDirectName(String directName) {
this.directName = directName;
}

public String getSongMeta() {
return songMeta;
}

public void setSongMeta(String songMeta) {
this.songMeta = songMeta;
}

public String getSingers() {
return singers;
}

public void setSingers(String singers) {
this.singers = singers;
}

public String getMp3Url() {
return mp3Url;
}

public void setMp3Url(String mp3Url) {
this.mp3Url = mp3Url;
}

/**
 * Returns null whenever the JSON carried no img_big key, so callers must handle null before using
 * the value.
 */
public String getImgBig() {
return imgBig;
}

public void setImgBig(String imgBig) {
this.imgBig = imgBig;
}
}
