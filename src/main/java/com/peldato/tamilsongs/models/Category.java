/*
 * Plain entity shared by Gson and greenDAO. Gson writes the fields named in the annotations.
 * CategoryDao builds objects with the five-argument constructor and copies values in and out
 * through the getters and setters. Every field is a String and any of them may be null.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

/**
 * One category parsed by Gson and stored in CATEGORY, keyed by catId. catType is "main" or
 * "sub"; resultType says what a tap opens: "sub" (sub-categories) or "movies".
 */
public class Category {

    /**
     * Also the primary key of CATEGORY, so CategoryDao cannot insert a Category whose catId is
     * null.
     */
    @SerializedName("cat_id")
    private String catId;

    @SerializedName("title")
    private String title;

    /**
     * The catId of the parent category, for sub categories.
     */
    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("cat_type")
    private String catType;

    @SerializedName("result_type")
    private String resultType;

    /**
     * Argument order follows the CATEGORY column order, which is how CategoryDao.readEntity passes
     * cursor columns 0 to 4.
     */
    public Category(String catId, String title, String parentId, String catType, String resultType) {
        this.catId = catId;
        this.title = title;
        this.parentId = parentId;
        this.catType = catType;
        this.resultType = resultType;
    }

    /**
     * Used by Gson: keys missing from the JSON leave their field null.
     */
    public Category() {
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
