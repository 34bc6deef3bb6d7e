/*
 * Wraps one private SharedPreferences file holding login details, address and port, alert
 * settings, first-run flags and a database path. String getters default to an empty string and
 * boolean getters to true, so an unset flag reads as on or as first time. Every write uses commit,
 * which saves synchronously before returning. The mark…Done methods ignore their argument and
 * always store false.
 */
package com.lanlatro.easycharge.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Instance field holding a fixed file name, so every AppPreferences reads and writes the same
     * file.
     */
    private final String prefsName = "com.preferences.dbs";
    private static final String USER_PHONE_PREF_KEY = "UserNumberPhone";
    private static final String PASSWORD_KEY = "Password";
    private static final String ADDRESS_KEY = "address";
    private static final String PORT_KEY = "port";
    private static final String SOUND_KEY = "sound";
    private static final String VIBRATE_KEY = "vibrate";
    private static final String PUSH_KEY = "push";
    private static final String FIRST_INSTALLED_KEY = "firstInstalled";
    private static final String FIRST_PARK_KEY = "firstpark";
    private static final String FIRST_MONCARD_KEY = "firstmoncard";
    private static final String FIRST_UPDATA_APP_KEY = "firstUpdataApp";

    private SharedPreferences preferences;

    /**
     * True until markFirstInstalledDone is called (first install: the guide shows).
     */
    public boolean isLegacyStorage() {
        return preferences.getBoolean(FIRST_INSTALLED_KEY, true);
    }

    /**
     * Opens the file in private mode; instances made from different contexts in the app see the
     * same stored values.
     */
    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getAddress() {
        return preferences.getString(ADDRESS_KEY, "");
    }

    /**
     * Uses the literal key db_FilePath, which getDbFilePath must match exactly.
     */
    public void setDbFilePath(String dbFilePath) {
        SharedPreferences.Editor editor = preferences.edit();
        String key = "db_FilePath";
        editor.putString(key, dbFilePath);
        editor.commit();
    }

    public void setUserNumberPhone(String userNumberPhone) {
        preferences.edit().putString(USER_PHONE_PREF_KEY, userNumberPhone).commit();
    }

    /**
     * LoginExpiredPresenter calls this with an empty string on session expiry, and getPassword
     * then returns that empty value.
     */
    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD_KEY, password).commit();
    }

    public void setPort(String port) {
        preferences.edit().putString(PORT_KEY, port).commit();
    }

    /**
     * Defaults to true, so sound stays on until setSound(false) is stored.
     */
    public boolean isSound() {
        return preferences.getBoolean(SOUND_KEY, true);
    }

    public String getUserNumberPhone() {
        return preferences.getString(USER_PHONE_PREF_KEY, "");
    }

    public boolean isVibrate() {
        return preferences.getBoolean(VIBRATE_KEY, true);
    }

    public boolean isFirstPark() {
        return preferences.getBoolean(FIRST_PARK_KEY, true);
    }

    public boolean isFirstMonCard() {
        return preferences.getBoolean(FIRST_MONCARD_KEY, true);
    }

    public boolean isFirstUpdataApp() {
        return preferences.getBoolean(FIRST_UPDATA_APP_KEY, true);
    }

    public void setAddress(String address) {
        preferences.edit().putString(ADDRESS_KEY, address).commit();
    }

    public String getPassword() {
        return preferences.getString(PASSWORD_KEY, "");
    }

    public String getPort() {
        return preferences.getString(PORT_KEY, "");
    }

    public boolean isPush() {
        return preferences.getBoolean(PUSH_KEY, true);
    }

    public void setSound(boolean isSound) {
        preferences.edit().putBoolean(SOUND_KEY, isSound).commit();
    }

    public void setVibrate(boolean isVibrate) {
        preferences.edit().putBoolean(VIBRATE_KEY, isVibrate).commit();
    }

    /**
     * The argument is ignored: this always writes false, after which isLegacyStorage returns false
     * even if true was passed.
     */
    public void markFirstInstalledDone(boolean isFirstInstalled) {
        preferences.edit().putBoolean(FIRST_INSTALLED_KEY, false).commit();
    }

    /**
     * Ignores its argument and always stores false, so isFirstMonCard reads false afterwards.
     */
    public void markFirstMonCardDone(boolean isFirstMonCard) {
        preferences.edit().putBoolean(FIRST_MONCARD_KEY, false).commit();
    }

    /**
     * Unlike the mark methods, stores the argument as given, so passing true resets the flag.
     */
    public void setFirstUpdataApp(boolean isFirstMonCard) {
        preferences.edit().putBoolean(FIRST_UPDATA_APP_KEY, isFirstMonCard).commit();
    }

    public void setPush(boolean isPush) {
        preferences.edit().putBoolean(PUSH_KEY, isPush).commit();
    }

    /**
     * Returns an empty string until setDbFilePath has stored a path.
     */
    public String getDbFilePath() {
        String key = "db_FilePath";
        return preferences.getString(key, "");
    }

    /**
     * Ignores its argument and always stores false for the park flag.
     */
    public void markFirstParkDone(boolean isFirstPark) {
        preferences.edit().putBoolean(FIRST_PARK_KEY, false).commit();
    }

}
