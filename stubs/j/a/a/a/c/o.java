// Stand-in for the preference store named j.a.a.a.c.o in this code: values of one SharedPreferences file, read by key and type with a default, and written by key.
package j.a.a.a.c;

import android.content.Context;
import android.content.SharedPreferences;

public class o {
    private final SharedPreferences prefs;

    public o(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** Reads key as a String, Integer, Long, Float or Boolean; def when it is not stored. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key, Class<T> type, T def) {
        if (!prefs.contains(key)) {
            return def;
        }
        Object value;
        if (type == String.class) {
            value = prefs.getString(key, (String) def);
        } else if (type == Integer.class) {
            value = prefs.getInt(key, def == null ? 0 : (Integer) def);
        } else if (type == Long.class) {
            value = prefs.getLong(key, def == null ? 0L : (Long) def);
        } else if (type == Float.class) {
            value = prefs.getFloat(key, def == null ? 0f : (Float) def);
        } else if (type == Boolean.class) {
            value = prefs.getBoolean(key, def != null && (Boolean) def);
        } else {
            throw new IllegalArgumentException("cannot store " + type);
        }
        return (T) value;
    }

    /** Writes value under key (String, Integer, Long, Float or Boolean); null removes the key. */
    public void a(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            throw new IllegalArgumentException("cannot store " + value.getClass());
        }
        editor.apply();
    }
}
