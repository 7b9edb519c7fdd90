/*
 * Holds one playlist as a plain mutable bean that PlayListDao writes and reads column by column.
 * The full constructor takes the fields in the table's column order, which is the order readEntity
 * passes them in.
 */
package com.peldato.tamilsongs.models;

import java.util.Date;

/**
 * Local playlist row of PLAY_LIST; not parsed from JSON. _id is a fixed name for the built-in
 * playlists and a UUID for user playlists. Type is "primary", "movie_songs" or "secondary".
 */
public class PlayList {
    private String _id;
    private String name;
    /**
     * priority and status are primitives, so they default to 0 rather than null and are always
     * written, which matches their NOT NULL columns.
     */
    private int priority;
    private int status;
    private String type;
    /**
     * Either date may be null. The DAO stores a non-null date as milliseconds since the epoch and
     * a null one as SQL NULL.
     */
    private Date createdDate;
    private Date updatedDate;

    public PlayList(String _id, String name, int priority, int status, String type, Date createdDate, Date updatedDate) {
        this._id = _id;
        this.name = name;
        this.priority = priority;
        this.status = status;
        this.type = type;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
    }

    public PlayList() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
