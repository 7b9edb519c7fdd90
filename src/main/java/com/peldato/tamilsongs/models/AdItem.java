/*
 * Plain model for one ad entry. Gson fills it from JSON keys such as "placement_id" and "ad_type",
 * and AdItemDao stores it as a row of the AD_ITEM table.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

public class AdItem {

  @SerializedName("placement_id")
  private int placementId;

  @SerializedName("ad_id")
  private int adId;

  @SerializedName("slug")
  private String slug;

  @SerializedName("ad_type")
  private String adType;

  @SerializedName("status")
  private int status;

  /**
   * Argument order is the table's column order, which AdItemDao.readEntity relies on when it
   * passes cursor columns 0 to 4 straight in.
   */
  public AdItem(int placementId, int adId, String slug, String adType, int status) {
    this.placementId = placementId;
    this.adId = adId;
    this.slug = slug;
    this.adType = adType;
    this.status = status;
  }

  /**
   * Gives Gson a no-argument constructor to build an instance before it sets the fields.
   */
  public AdItem() {
  }

  public int getPlacementId() {
    return this.placementId;
  }

  public void setPlacementId(int placementId) {
    this.placementId = placementId;
  }

  public int getAdId() {
    return this.adId;
  }

  public void setAdId(int adId) {
    this.adId = adId;
  }

  public String getSlug() {
    return this.slug;
  }

  public void setSlug(String slug) {
    this.slug = slug;
  }

  public String getAdType() {
    return this.adType;
  }

  public void setAdType(String adType) {
    this.adType = adType;
  }

  public int getStatus() {
    return this.status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
