/*
 * Reads and saves the user id, token and session version, passing each to the store under its own
 * key; every getter goes through read, and save also copies each non-empty value into
 * AppApplication's fields. from builds a new instance on each call.
 */
package lib.core.common.user;

import android.app.Application;
import android.text.TextUtils;

import com.lanlatro.easycharge.global.base.AppApplication;

import j.a.a.a.c.o;

/**
 * The signed-in user's keys, in the store AppApplication reads them from ("parkbees_sp": ukey,
 * tkey, vkey); empty strings when nobody has signed in.
 */
public class UserSession {
    private static final String STORE_NAME = "parkbees_sp";
    private static final String KEY_USER = "ukey";
    private static final String KEY_TOKEN = "tkey";
    private static final String KEY_VERSION = "vkey";

    private final Application application;
    private final o store;

    private UserSession(Application application) {
        this.application = application;
        this.store = new o(application, STORE_NAME);
    }

    public static UserSession from(Application application) {
        return new UserSession(application);
    }

    public String getUserId() {
        return read(KEY_USER);
    }

    public String getToken() {
        return read(KEY_TOKEN);
    }

    public String getSessionVersion() {
        return read(KEY_VERSION);
    }

    /** Stores the values an answer carries; absent (empty) ones leave the stored value. */
    public void save(String userId, String token, String version) {
        // Only an AppApplication gets the in-memory copies; any other Application skips those
        // setters.
        AppApplication app = application instanceof AppApplication ? (AppApplication) application : null;
        // TextUtils.isEmpty treats null the same as empty, so a null value is skipped too.
        if (!TextUtils.isEmpty(userId)) {
            store.a(KEY_USER, userId);
            if (app != null) app.setUserKey(userId);
        }
        if (!TextUtils.isEmpty(token)) {
            store.a(KEY_TOKEN, token);
            if (app != null) app.setToken(token);
        }
        if (!TextUtils.isEmpty(version)) {
            store.a(KEY_VERSION, version);
            if (app != null) app.setVKey(version);
        }
    }

    private String read(String key) {
        String value = store.a(key, String.class, "");
        // A null lookup result becomes an empty string, so the getters never return null.
        return value == null ? "" : value;
    }
}
