package com.lanlatro.easycharge.storage;

import android.content.Context;

import framework.storage.db.DaoFactory;
import framework.storage.db.dao.CacheRecordDao;

public class ParkDatabaseManager {

    private static ParkDatabaseManager instance;
    private Context appContext;
    private static CacheRecordDao database;

    private ParkDatabaseManager(Context context) {
        this.appContext = context;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static ParkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new ParkDatabaseManager(context);
        }
        return instance;

    }

    /**
     * The DAO is static and created once, on first use, from "park_bees".
     */
    public CacheRecordDao getDatabase() {
        if (database == null) {
            database = DaoFactory.create(appContext, "park_bees");
        }
        return database;
    }

}
