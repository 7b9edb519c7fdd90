/*
 * T is erased at runtime, so Gson needs the full parameterized type to build data as a T rather
 * than as a generic map.
 */
package com.peldato.tamilsongs.modal;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a single-object response: {"result":"success","data":{...}}. A missing key stays
 * null.
 */
public class ServiceResponseSingle<T> {

    @SerializedName("result")
    private String result;

    @SerializedName("data")
    private T data;

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
