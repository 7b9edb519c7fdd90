/*
 * Base for the DAO classes: it holds a context and gives subclasses the shared session from
 * MyApplication.
 */
package com.peldato.tamilsongs.db;

import android.content.Context;

import com.peldato.tamilsongs.appmain.MyApplication;
import com.peldato.tamilsongs.models.DaoSession;

public abstract class DBManager {

    private Context mContext;

    public DBManager(Context mContext) {
        this.mContext = mContext;
    }

    public  DaoSession getAppDaoSession(){
        return MyApplication.getStaticDaoSession(mContext);
    }
}
