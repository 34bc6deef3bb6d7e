/*
 * Typed access to one private SharedPreferences file named by PREF_NAME. get picks the typed
 * getter from the runtime type of the default value. put picks the typed setter from the value's
 * type and stores any other type as its toString text. Every write goes through EditorCompat,
 * which uses apply when reflection finds it and commit otherwise.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharePreference 工具类.
 */
public class PreferenceUtils {

    /**
     * 存储配置信息文件的名称.
     */
    public static final String PREF_NAME = "share_data";

    /**
     * 从 沙盒的 sharePreference 中获取信息.
     * @param key         存储信息的键
     * @param defaultObj  缺省的值
     */
    public static Object get(Context context, String key, Object defaultObj) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // The default's type decides the getter: a null default or an unsupported type returns
        // null without reading, and a stored value of another type makes SharedPreferences throw
        // ClassCastException, for example a long read with an Integer default.
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sp.getLong(key, (Long) defaultObj);
        } else {
            return null;
        }
    }

    /**
     * 将信息存储到沙盒中.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        // Unsupported types are kept as text; for example, a Double 1.5 becomes "1.5" and must be
        // read back with a String default, and a null value throws NullPointerException at
        // toString.
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, value.toString());
        }
        EditorCompat.apply(edit);
    }

    /**
     * 销毁当前的 sharedPreference 中的数据.
     */
    public static void clear(Context context) {
        // Removes every key in this file only; other preference files are untouched.
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.clear();
        EditorCompat.apply(edit);
    }

    /**
     * 删除某一条指定的数据.
     */
    public static void remove(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.remove(key);
        EditorCompat.apply(edit);
    }

    /**
     * 从 当前的 sharedPreference 中查询是否包含有该键.
     */
    public static boolean contains2(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 获取全部 当前 sharedPreference 中的数据.
     */
    public static Map<String, ?> getAll2(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    //通过反射调用 apply, 不可用时使用 commit 保存.
    private static class EditorCompat {
        /**
         * Looked up once when EditorCompat loads; null means Editor has no public apply method.
         */
        private static final Method APPLY_METHOD = findApplyMethod();
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply writes asynchronously and returns; if apply is missing or the reflective
                // call fails, commit writes synchronously and its boolean result is discarded.
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalAccessException unused) {
                // ignored
            } catch (IllegalArgumentException unused) {
                // ignored
            } catch (InvocationTargetException unused) {
                // ignored
            }
            editor.commit();
        }
    }
}
