/*
 * Lazily creates one shared manager and, on the first getDatabase call, one shared a_2 built from
 * the stored context and the name park_bees.
 */
package com.lanlatro.easycharge.storage;

import android.content.Context;

import d.i.b.b.a_2;

public class ParkDatabaseManager {

    private static ParkDatabaseManager instance;
    private Context appContext;
    private static a_2 database;

    private ParkDatabaseManager(Context context) {
        this.appContext = context;
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static ParkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new ParkDatabaseManager(context);
        }
        return instance;

    }

    public a_2 getDatabase() {
        if (database == null) {
            database = new a_2(appContext, "park_bees");
        }
        return database;
    }

}
