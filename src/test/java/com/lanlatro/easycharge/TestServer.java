package com.lanlatro.easycharge;

import android.app.Application;
import android.widget.TextView;

import com.lanlatro.easycharge.global.base.AppInitializer;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.util.PrivacyPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * One stand-in server per test JVM (surefire starts one for each test class): the app reads its
 * address once (ServerConfig), so every test of the class talks to the same server; reset() gives
 * each test the seed state again.
 */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("easycharge.server", server.baseUrl());
        }
        return server;
    }

    /** The server back at its seed, the privacy terms agreed and the app set up, as after the consent. */
    public static Application agreedApp() throws java.io.IOException {
        get().reset();
        PrivacyPrefs.setAgreed(true);
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /** agreedApp(), then the seed user of that phone logged in through LoginActivity. */
    public static void loggedIn(String tel) throws java.io.IOException {
        agreedApp();
        logIn(tel);
    }

    /** The seed user of that phone logs in through LoginActivity. */
    public static void logIn(String tel) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_account)).setText(tel);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor(login::isFinishing);
    }
}
