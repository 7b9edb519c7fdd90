/*
 * Gson target for the startup response. It reads the same version, force-status, URL and message
 * keys that AppInit maps, plus an "ads" array parsed into AdItem objects. It carries no _id field.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitVO {

    @SerializedName("app_ver")
    private int appVersion;

    @SerializedName("force_status")
    private int forceStatus;

    @SerializedName("active_app_url")
    private String appUrl;

    @SerializedName("server_ver")
    private int serverVersion;

    @SerializedName("message")
    private String message;

    /**
     * Each element of the "ads" array is parsed using AdItem's own key names. When the key is
     * absent, Gson leaves this list null.
     */
    @SerializedName("ads")
    private List<AdItem> adItemList;


    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getForceStatus() {
        return forceStatus;
    }

    public void setForceStatus(int forceStatus) {
        this.forceStatus = forceStatus;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AdItem> getAdItemList() {
        return adItemList;
    }

    public void setAdItemList(List<AdItem> adItemList) {
        this.adItemList = adItemList;
    }
}
