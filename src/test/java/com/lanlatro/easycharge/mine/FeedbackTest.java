/*
 * Exercises both feedback paths through Mine's helpers. The advice test types text containing an
 * emoji, checks that it is refused with a toast, then checks what TestServer recorded. The
 * fault-report test follows the form's validation order: the issue type comes first, chosen on its
 * own screen and handed back by hand. A photo is then injected as the album screen's result, a
 * description is added, and the stored fault record is checked field by field.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.TEL;
import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.started;
import static com.lanlatro.easycharge.mine.Mine.tap;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.charge.view.activity.LocalPhotoSelectorActivity;
import com.lanlatro.easycharge.mine.view.activity.HelpCenterActivity;
import com.lanlatro.easycharge.mine.view.activity.MyAdviceActivity;
import com.lanlatro.easycharge.mine.view.activity.SelectIssueTypeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback: advice from the about screen, and the help center's fault report with issue type, station and photo. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void logIn() throws Exception {
        Mine.freshLogin();
    }

    @Test
    public void adviceRefusesEmojiAndReachesTheServer() throws Exception {
        MyAdviceActivity advice = open(open(Mine.mineTab(), R.id.about_us), R.id.rl_advice_contaner);
        View submit = advice.findViewById(R.id.submit_advice_tv);
        EditText text = advice.findViewById(R.id.advice_et);
        // Submit is disabled while the text box is empty.
        assertFalse(submit.isEnabled());
        text.setText("充电很快");
        // The surrogate pair is one emoji; appending it must be rejected, leaving the earlier text
        // unchanged.
        text.getText().append("\uD83D\uDE00");
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
        assertEquals("充电很快", text.getText().toString());
        text.getText().append(" 100% 满意");
        submit.performClick();
        waitFor(advice::isFinishing);
        // The typed text was "充电很快 100% 满意" but the recorded opinion has no spaces or percent
        // sign, so the check is on the filtered form.
        assertEquals("[充电很快100满意]", TestServer.get().opinions().toString());
    }

    @Test
    public void faultReportWithIssueTypeStationAndPhoto() throws Exception {
        HelpCenterActivity help = open(Mine.mineTab(), R.id.rl_help_center);
        TextView station = help.findViewById(R.id.tv_pile_name);
        // the nearest station comes first
        waitFor(() -> "城关区政府充电站".equals(station.getText().toString()));
        help.findViewById(R.id.btn_submit_issue).performClick();
        // With every field empty, the missing issue type is the message shown, so it is checked
        // ahead of photo and description.
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        help.findViewById(R.id.rl_issue_type).performClick();
        SelectIssueTypeActivity types = started(help);
        RecyclerView rows = types.findViewById(R.id.lv_select_issue);
        View second = rows.getChildAt(1);
        // Taps through real touch events at 5 px in and half the row's height, in the list's own
        // coordinates, so the touch lands on the second row and goes through the RecyclerView's
        // dispatching.
        tap(rows, second.getX() + 5, second.getY() + second.getHeight() / 2f);
        waitFor(types::isFinishing);
        // The type screen's result is not delivered to the help screen on its own here, so its
        // result code and intent are handed back by hand.
        shadowOf(help).receiveResult(new Intent(help, SelectIssueTypeActivity.class), shadowOf(types).getResultCode(),
                shadowOf(types).getResultIntent());
        assertEquals("充电桩脱落/被撞坏", ((TextView) help.findViewById(R.id.tv_issue_type)).getText().toString());

        // a photo from the album
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 PNG is written so that the upload has a real, decodable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        help.findViewById(R.id.iv_issue_photo).performClick();
        List<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Skips the selector screen and delivers its answer directly: the RESULT_PHOTO_SELECTED
        // code with a list of paths under EXTRA_PHOTO_RESULT_KEY, passed as a Serializable.
        shadowOf(help).receiveResult(new Intent(help, LocalPhotoSelectorActivity.class), LocalPhotoSelectorActivity.RESULT_PHOTO_SELECTED,
                new Intent().putExtra(LocalPhotoSelectorActivity.EXTRA_PHOTO_RESULT_KEY, (java.io.Serializable) paths));

        ((EditText) help.findViewById(R.id.et_issue_desc)).setText("枪头断了");
        help.findViewById(R.id.btn_submit_issue).performClick();
        waitFor(help::isFinishing);
        JsonObject fault = TestServer.get().faults().get(0);
        // The station shown earlier is sent as staid S1, and the phone number is the logged-in
        // TEL.
        assertEquals("S1 充电桩脱落/被撞坏 枪头断了 " + TEL, fault.get("staid").getAsString() + " " + fault.get("typetitle").getAsString()
                + " " + fault.get("faultdesc").getAsString() + " " + fault.get("tel").getAsString());
        // The photo's file name is built from the fault's own id; for example, id 7 gives
        // "fileName=fault-7.png". This ties the uploaded picture to this fault.
        assertEquals("fileName=" + "fault-" + fault.get("id").getAsString() + ".png", fault.get("photo").getAsString());
    }
}
