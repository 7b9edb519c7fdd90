/*
 * Gson fills year from the JSON "year" field through the no-argument constructor, and
 * YearDetailDao stores the same object as a row and rebuilds it through the one-argument
 * constructor.
 */
package com.peldato.tamilsongs.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the years list, parsed by Gson and stored in YEAR_DETAIL keyed by year. The year
 * is kept as text, e.g. "2016".
 */
public class YearDetail {

    @SerializedName("year")
    private String year;

    public YearDetail(String year) {
        this.year = year;
    }

    /**
     * Used by Gson.
     */
    public YearDetail() {
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
