package com.lanlatro.easycharge.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanlatro.easycharge.global.base.AppApplication;

import app.model.ResBase;
import lib.core.common.user.UserSession;

/**
 * Parsing answers of the server and keeping the session values they carry.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** The text parsed as type; null when it is not such JSON. */
    public static <T> T fromJson2(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.w("JsonUtils", "not parsed: " + json, e);
            return null;
        }
    }

    /** Stores the u/t/v session values of an answer in the user's session. */
    public static void saveTokens(String json, AppApplication application) {
        ResBase res = fromJson2(json, ResBase.class);
        if (res != null && application != null) {
            UserSession.from(application).save(res.u, res.t, res.v);
        }
    }
}
