/*
 * Checks the ways a user opens a pile screen from the charge tab: a scanned QR code, a QR code in
 * a photo picked from the album, the number boxes on the scanner, and the separate number page.
 * Every test ends by reading the ChargeStateEntity carried by the next started ChargeInfoActivity
 * and checking the pile id the server returned for the number. Robolectric does not run screens
 * started for a result. So each test builds the started activity from the recorded intent and
 * passes its result back to MainActivity with receiveResult. The camera permission is granted
 * before each test, after a fresh login.
 */
package com.lanlatro.easycharge.charge;

import static com.lanlatro.easycharge.charge.Charging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.huawei.hms.hmsscankit.ScanStandInActivity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.lanlatro.easycharge.charge.view.activity.LocalPhotoSelectorActivity;
import com.lanlatro.easycharge.ui.view.GroupEditTextView;

import androidx.fragment.app.Fragment;

import com.lanlatro.easycharge.charge.view.fragment.ChargeNumberFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;

/** Scanning a pile's QR code, from an album photo, typing the pile number. */
@RunWith(RobolectricTestRunner.class)
public class ScanPileTest {

    @Before
    public void login() throws Exception {
        freshLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static ChargeStateEntity pileOpened() {
        // Takes the next started pile screen, skipping any other screens, and reads the pile state
        // it was given.
        return (ChargeStateEntity) started(ChargeInfoActivity.class).getSerializableExtra(ChargeInfoActivity.CHARGE_STATE_KEY);
    }

    @Test
    public void scannedQrCodeOpensThePile() throws Exception {
        // The scan activity built below is pointed at a PNG holding the code 1000001 through this
        // system property.
        System.setProperty(ScanStandInActivity.IMAGE_PROPERTY, qrPicture("1000001"));
        MainActivity main = mainOnChargeTab();
        chargeTab(main).scannerFragment.getView().findViewById(R.id.scanIv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Only created, not resumed; its result code and intent are read straight after.
        Activity scanner = Robolectric.buildActivity(ScanStandInActivity.class, scan.intent).create().get();
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ChargeStateEntity pile = pileOpened();
        // On the test server, number 1000001 belongs to pile C1.
        assertEquals("C1", pile.chargeid);
        assertEquals("1000001", pile.chacode);
    }

    @Test
    public void qrCodeInAnAlbumPhotoOpensThePileOnce() throws Exception {
        String photo = qrPicture("1000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One album row: the photo's file path and an id.
        MatrixCursor album = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
        album.addRow(new Object[] {photo, "1"});
        // Every query to the media store authority returns that one row, so the album shows just
        // this photo.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return album; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        MainActivity main = mainOnChargeTab();
        chargeTab(main).scannerFragment.getView().findViewById(R.id.iv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        LocalPhotoSelectorActivity selector = Robolectric.buildActivity(LocalPhotoSelectorActivity.class, pick.intent).setup().get();
        GridView grid = selector.findViewById(R.id.gv_album);
        // Tapping the first picture picks it and closes the selector.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
        assertTrue(selector.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("C3", pileOpened().chargeid);
        // one picture, one question to the server, one pile screen
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void typedNumberOpensThePile() {
        MainActivity main = mainOnChargeTab();
        View scanner = chargeTab(main).scannerFragment.getView();
        // The close control must be visible on the scanner; it is tapped before the seven boxes
        // are filled.
        assertTrue(scanner.findViewById(R.id.closeScan).isShown());
        scanner.findViewById(R.id.closeScan).performClick();
        GroupEditTextView boxes = scanner.findViewById(R.id.edt_number);
        // Filling the seventh box completes the number, which asks for pile 1000005 without any
        // button press.
        for (int i = 0; i < 7; i++) {
            boxes.getEditText(i).setText(String.valueOf("1000005".charAt(i)));
        }
        assertEquals("C5", pileOpened().chargeid);
    }

    @Test
    public void numberPageChecksTheNumberThenOpensThePile() {
        MainActivity main = mainOnChargeTab();
        // This control opens the number page as a child fragment of the charge tab; the loop below
        // picks out its view.
        chargeTab(main).getView().findViewById(R.id.monitor_manager_procurement_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (Fragment f : chargeTab(main).getChildFragmentManager().getFragments()) {
            page = f instanceof ChargeNumberFragment ? f.getView() : page;
        }
        GroupEditTextView boxes = page.findViewById(R.id.edt_number);
        // Only six digits are typed, so the sure button is refused with a toast.
        for (int i = 0; i < 6; i++) {
            boxes.getEditText(i).setText(String.valueOf("1000003".charAt(i)));
        }
        page.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入正确的充电桩编号", ShadowToast.getTextOfLatestToast());
        // The seventh digit completes 1000003, which is then accepted as pile C3.
        boxes.getEditText(6).setText("3");
        page.findViewById(R.id.btn_sure).performClick();
        assertEquals("C3", pileOpened().chargeid);
    }
}
