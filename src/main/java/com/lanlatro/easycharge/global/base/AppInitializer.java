/*
 * Runs one-time startup work, but only once privacy is agreed: it installs CrashHandler for the
 * given application, then builds a NetClient bound to that application with debug off and a fixed
 * token string. Nothing happens when privacy has not been agreed.
 */
package com.lanlatro.easycharge.global.base;

import android.app.Application;

import com.lanlatro.easycharge.mine.entity.helper.CrashHandler;
import com.lanlatro.easycharge.util.PrivacyPrefs;

import net.garrobex.NetClient;

public class AppInitializer {

    public static void initialize(Application app) {
        if (PrivacyPrefs.isAgreePrivacy()) {
            CrashHandler.getInstance().init(app); //crash记录
            new NetClient.Builder().setApplication(app).setDebug(false)
                    .setToken("1000100 110011 110000 110010 111001 1000011 110111 110011 110100 110000 110110 110010 110010 110001 1000010 110000 110010 110000 110010 110110 1000010 110110 111000 110100 1000010 1000010 110000 110000 110101 110111 111001 1000011")
                    .build();
        }
    }
}
