/*
 * Lazily opens the writable greenDAO database through ProductionOpenHandler. The single DaoSession
 * is kept in a static field and shared by every DBManager subclass.
 */
package com.peldato.tamilsongs.appmain;

import android.content.Context;

import com.peldato.tamilsongs.db.ProductionOpenHandler;
import com.peldato.tamilsongs.models.DaoMaster;
import com.peldato.tamilsongs.models.DaoSession;

import org.greenrobot.greendao.database.Database;

public class MyApplication {

    private static DaoSession staticDaoSession;

    public static DaoSession getStaticDaoSession(Context context) {
        if (staticDaoSession == null) {
            // The context is used only on the first call; later calls return the cached session
            // and ignore it.
            ProductionOpenHandler helper = new ProductionOpenHandler(context, "peldato.com.ta.music");
            Database db = helper.getWritableDb();
            staticDaoSession = new DaoMaster(db).newSession();
        }

        return staticDaoSession;
    }
}
