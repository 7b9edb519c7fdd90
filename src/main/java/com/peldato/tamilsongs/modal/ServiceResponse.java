/*
 * Because T is erased at runtime, Gson can only fill list with T objects when given the full
 * parameterized type, for example through a TypeToken.
 */
package com.peldato.tamilsongs.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a list response: {"result":"success","list":[...]}. A missing key stays null.
 */
public class ServiceResponse<T> {

    @SerializedName("result")
    private String result;

    @SerializedName("list")
    private List<T> list;

    public String getResult() {
        return result;
    }

    public List<T> getList() {
        return list;
    }
}
