package com.lanlatro.easycharge.charge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.lanlatro.easycharge.Screens;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.charge.view.fragment.ChargeFragmentManager;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.ui.view.GroupEditTextView;

import android.app.Dialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the charging tests share: a fresh server, a login through the login screen, the charge tab, waiting for answers. */
final class Charging {

    private Charging() {
    }

    /** Waits (main looper running, its clock keeping pace) until the condition holds, at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        Screens.waitFor(condition);
    }

    /** Waits for answers (main looper running) without moving its clock: no delayed poll fires. */
    static void waitForNow(BooleanSupplier condition) {
        Screens.waitForNow(condition);
    }

    /** The next screen of that class the app starts (other screens started before it are skipped). */
    static Intent started(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            while (app.peekNextStartedActivity() != null && (app.peekNextStartedActivity().getComponent() == null
                    || !screen.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()))) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** Types the pile number into the charge tab scanner's number boxes (the pile is asked for when all are filled). */
    static void typeNumber(MainActivity main, String number) {
        GroupEditTextView boxes = chargeTab(main).scannerFragment.getView().findViewById(R.id.edt_number);
        for (int i = 0; i < number.length(); i++) {
            boxes.getEditText(i).setText(number.substring(i, i + 1));
        }
    }

    /** The showing dialog that holds that view, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The pile screen the scanner's number boxes open for that pile number (the number page's way). */
    static ChargeInfoActivity pileScreen(MainActivity main, String number) {
        typeNumber(main, number);
        Intent pile = started(ChargeInfoActivity.class);
        mainScreen.pause().stop();
        ChargeInfoActivity info = Robolectric.buildActivity(ChargeInfoActivity.class, pile).setup().get();
        waitFor(() -> info.findViewById(R.id.ic_activity_charge_rule).getVisibility() == View.VISIBLE);
        return info;
    }

    /** Logged in, on the charge tab, a charge on pile C1 (1000001) running: the live panel showing. */
    static MainActivity charging() {
        MainActivity main = mainOnChargeTab();
        startCharging(pileScreen(main, "1000001"));
        View panel = chargeTab(main).getView().findViewById(R.id.charge_on);
        waitFor(() -> panel.getVisibility() == View.VISIBLE
                && "暂停充电".equals(((TextView) panel.findViewById(R.id.btn_sure)).getText().toString()));
        return main;
    }

    /** Lets the charge tab's clock run that long (its polls fire), then waits for the answers. */
    static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the pile screen, "开始充电" until the charge runs and the screen closes (the way a user starts one). */
    static void startCharging(ChargeInfoActivity info) {
        info.findViewById(R.id.btn_charge).performClick();
        waitFor(info::isFinishing);
        mainScreen.restart().start().resume();
    }

    /** The seed state, nothing charging, then the seed user logged in through LoginActivity. */
    static void freshLogin() throws Exception {
        freshLogin("13800000001");
    }

    static void freshLogin(String tel) throws Exception {
        // the beep the scanner plays is a sound file: the host's media player needs to be told it is one
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AppApplication.isCharging = false;
        AppApplication.launchCount = 0;
        TestServer.loggedIn(tel);
    }

    /** The main screen of the current test: it goes to the background while another screen is in front. */
    private static ActivityController<MainActivity> mainScreen;

    /** MainActivity on its charge tab. */
    static MainActivity mainOnChargeTab() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A PNG file showing the text as a QR code. */
    static String qrPicture(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        java.io.File file = java.io.File.createTempFile("pile", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file.getPath();
    }

    static ChargeFragmentManager chargeTab(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChargeFragmentManager) {
                return (ChargeFragmentManager) f;
            }
        }
        throw new AssertionError("no charge tab");
    }
}
