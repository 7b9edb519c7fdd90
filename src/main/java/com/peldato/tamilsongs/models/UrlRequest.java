/*
 * Plain holder for one URL_REQUEST row. UrlRequestDao's readEntity fills it through the
 * three-argument constructor in column order (id, url, requestDate), while a caller building a new
 * stamp uses the no-argument constructor and the setters.
 */
package com.peldato.tamilsongs.models;

import java.util.Date;

/**
 * Local row of URL_REQUEST: when a URL (or request name) was last requested. id stays null until
 * the row is first inserted, then holds the rowid SQLite gave it.
 */
public class UrlRequest {
    private Long id;
    private String url;
    /**
     * Stored as epoch milliseconds; null is kept as SQL NULL.
     */
    private Date requestDate;

    public UrlRequest(Long id, String url, Date requestDate) {
        this.id = id;
        this.url = url;
        this.requestDate = requestDate;
    }

    public UrlRequest() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }
}
