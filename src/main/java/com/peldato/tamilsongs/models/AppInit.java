/*
 * Model for the app's startup settings: versions, a force status, an app URL and a message.
 * AppInitDao stores it as a row of APP_INIT with _id as the primary key. Its Gson names are the
 * same JSON keys that InitVO reads.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

public class AppInit {
  /**
   * This field has no SerializedName, so Gson matches it to a JSON key literally named "_id".
   */
  long _id;

  @SerializedName("app_ver")
  int appVersion;

  @SerializedName("force_status")
  int forceStatus;

  @SerializedName("active_app_url")
  String appUrl;

  @SerializedName("server_ver")
  int serverVersion;

  @SerializedName("message")
  String message;

  /**
   * Argument order is the APP_INIT column order, which AppInitDao.readEntity passes straight in.
   */
  public AppInit(long _id, int appVersion, int forceStatus, String appUrl,
      int serverVersion, String message) {
    this._id = _id;
    this.appVersion = appVersion;
    this.forceStatus = forceStatus;
    this.appUrl = appUrl;
    this.serverVersion = serverVersion;
    this.message = message;
  }

  public AppInit() {
  }

  public long get_id() {
    return this._id;
  }

  public void set_id(long _id) {
    this._id = _id;
  }

  public int getAppVersion() {
    return this.appVersion;
  }

  public void setAppVersion(int appVersion) {
    this.appVersion = appVersion;
  }

  public int getForceStatus() {
    return this.forceStatus;
  }

  public void setForceStatus(int forceStatus) {
    this.forceStatus = forceStatus;
  }

  public String getAppUrl() {
    return this.appUrl;
  }

  public void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }

  public int getServerVersion() {
    return this.serverVersion;
  }

  public void setServerVersion(int serverVersion) {
    this.serverVersion = serverVersion;
  }

  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
