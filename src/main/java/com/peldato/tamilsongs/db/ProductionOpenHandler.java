/*
 * greenDAO calls onUpgrade when the stored schema version is below the code's, and this handler
 * rebuilds the tables rather than migrating them.
 */
package com.peldato.tamilsongs.db;

import android.content.Context;

import com.peldato.tamilsongs.models.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database. An upgrade drops every table and creates them again, so cached lists,
 * playlists and their songs are lost when SCHEMA_VERSION rises.
 */
public class ProductionOpenHandler extends DaoMaster.OpenHelper {

    public ProductionOpenHandler(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // true drops with IF EXISTS, so a table missing from the old schema does not stop the
        // upgrade.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
