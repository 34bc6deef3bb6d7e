/*
 * Holds process-wide session state for the app. It caches the values that an o instance opened
 * with "parkbees_sp" returns for three keys, tracks the login and readiness flags, and builds the
 * ServiceConnection used to bind ChargeService. onCreate registers the application with AppManager
 * and runs AppInitializer only once privacy has been agreed. Each key getter loads only while its
 * field is null, so clearSession and refreshData null the fields to force a new load. The static
 * flags are shared by every caller in the process.
 */
package com.lanlatro.easycharge.global.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.receiver.ChargeService;
import com.lanlatro.easycharge.util.PrivacyPrefs;
import com.lanlatro.easycharge.util.SpUtils;

import j.a.a.a.c.o;

public class AppApplication extends androidx.multidex.MultiDexApplication {

  /**
   * Set when the binding connects and cleared on disconnect, so it is null whenever no bound
   * ChargeService is available.
   */
  private ChargeService chargeService;

  /**
   * ready and loggedIn change together in markLoggedIn and markLoggedOut, but logoutKeepReady and
   * clearSession leave ready true while loggedIn goes false.
   */
  public boolean ready = true;

  /**
   * Null means not yet loaded; the matching getter fills the field on first use and turns a null
   * result into an empty string.
   */
  private String userKey;
  private String token;
  private String vKey;

  public static boolean enabled = true;
  public static boolean loggedIn = false;

  public static boolean autoStart = true;
  public static boolean paused = false;

  public static boolean inForeground = false;
  public static boolean isCharging = false;
  public static int launchCount = 0;

  public AppPreferences appPreferences;

  private ServiceConnection serviceConnection = null;

  @Override
  public void onCreate() {
    super.onCreate();
    // Registered first, so code reached from the later steps can get this application through
    // AppManager.
    AppManager.getInstance().application = this;
    SpUtils.init(getApplicationContext());
    androidx.multidex.MultiDex.install(this);
    // AppInitializer repeats this check itself, so it does nothing without agreement even if it is
    // called from elsewhere.
    if (PrivacyPrefs.isAgreePrivacy()) {
      AppInitializer.initialize(this);
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  public String getUserKey() {
    final o sessionn = new o(this, "parkbees_sp");
    if (this.userKey == null) {
      String usetKey = (String) sessionn.a("ukey", String.class, "");
      this.userKey = usetKey;
      // Only a null result counts as logged out; an empty string leaves loggedIn untouched.
      if (usetKey == null) {
        loggedIn = false;
        this.userKey = "";
      }

    }

    return userKey;
  }

  public void setUserKey(String userKeyArg) {
    this.userKey = userKeyArg;
  }

  public ServiceConnection getServiceConnection() {
    // Created once and reused, so the same object reaches both bindService and unbindService,
    // which Android requires for the two calls to match.
    if(serviceConnection == null) {
      serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
          // The cast holds only for a binder that ChargeService returns in this process; any other
          // binder throws ClassCastException.
          ChargeService.LocalBinder b = (ChargeService.LocalBinder) binder;

          chargeService = b.getService();
          chargeService.onBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
          chargeService = null;
        }
      };
    }
    return serviceConnection;
  }

  public void markLoggedIn() {
    loggedIn = true;
    ready = true;
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

  public void markLoggedOut() {
    loggedIn = false;
    ready = false;
  }

  public void logoutKeepReady() {
    loggedIn = false;
    this.ready = true;
  }

  public boolean isReady() {
    return this.ready;
  }

  public void startChargeService() {
    Intent intent = new Intent(this, ChargeService.class);
    startService(intent);
  }

  public String getToken() {
    final o sessionn = new o(this, "parkbees_sp");
    if (this.token == null) {
      String tok = (String) sessionn.a("tkey", String.class, "");
      this.token = tok;
      if (tok == null) {
        this.token = "";
      }

    }
    return this.token;
  }

  public void setVKey(String vKeyArg) {
    this.vKey = vKeyArg;
  }

  public String getVKey() {
    final o sessionn = new o(this, "parkbees_sp");
    if (this.vKey == null) {
      String vkk = (String) sessionn.a("vkey", String.class, "");
      this.vKey = vkk;
      if (vkk == null) {
        this.vKey = "";
      }

    }
    return this.vKey;
  }

  public void setToken(String tokenArg) {
    this.token = tokenArg;
  }

  public void setLoggedIn(boolean isLoggedIn) {
    loggedIn = isLoggedIn;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  /**
   * Loads the signed-in user's keys from the store.
   */
  public void initAppData() {
    getUserKey();
    getToken();
    getVKey();
  }

  /**
   * Reads the keys from the store again; the login state stays as it is.
   */
  public void refreshData() {
    // The getters load only when their field is null, so clearing the fields first is what makes
    // initAppData reload all three.
    this.userKey = null;
    this.token = null;
    this.vKey = null;
    initAppData();
  }

  /**
   * The guide is shown once, after installing.
   */
  public void onGuideShown() {
    new AppPreferences(this).markFirstInstalledDone(false);
  }

  /**
   * Unlike markLoggedOut, this leaves ready true; the nulled keys are loaded again on the next
   * getter call.
   */
  public void clearSession() {
    loggedIn = false;
    this.ready = true;
    this.userKey = null;
    this.token = null;
    this.vKey = null;
  }

}
