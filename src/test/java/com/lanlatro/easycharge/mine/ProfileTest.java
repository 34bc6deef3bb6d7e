/*
 * Covers the person screen. Renaming trims the input and saves it on TestServer. Choosing an
 * avatar from the gallery uploads the picked file, and taking a new photo hands the camera a
 * content URI. Binding a car model from the brand list stores the model on the server. The results
 * of the screens this one opens are handed back with receiveResult, so each step checks how the
 * person screen reacts to that result.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.TEL;
import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.started;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.mine.view.activity.BindCarClassActivity;
import com.lanlatro.easycharge.mine.view.activity.PersonInfoActivity;
import com.lanlatro.easycharge.mine.view.activity.UserNameChangeActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Person info (nickname, avatar) and car class. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void logIn() throws Exception {
        Mine.freshLogin();
    }

    @Test
    public void nicknameAndAvatarChangeOnTheServer() throws Exception {
        MainActivity main = Mine.mineTab();
        PersonInfoActivity info = open(main, R.id.iv_mine_userhead);
        // The nickname and phone come from the seed user logged in by Mine.freshLogin.
        assertEquals("测试用户", ((TextView) info.findViewById(R.id.tv_person_nickname)).getText().toString());
        assertEquals(TEL, ((TextView) info.findViewById(R.id.tv_person_phone)).getText().toString());

        UserNameChangeActivity name = open(info, R.id.rl_person_nickname);
        ((EditText) name.findViewById(R.id.et_activity_user_change_name)).setText(" 小王 ");
        // The action bar's right button saves the name.
        name.findViewById(R.id.iv_actionbar_right1).performClick();
        waitFor(name::isFinishing);
        // Only the result code is passed back, with no data, so the person screen must reread the
        // nickname itself; the spaces typed around the name are gone both on screen and on the
        // server.
        shadowOf(info).receiveResult(new Intent(info, UserNameChangeActivity.class), shadowOf(name).getResultCode(), null);
        assertEquals("小王", ((TextView) info.findViewById(R.id.tv_person_nickname)).getText().toString());
        assertEquals("小王", TestServer.get().user(TEL).get("nickname").getAsString());

        // avatar from the gallery: the picked picture is uploaded
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small, valid PNG stands in as the picture picked in the gallery.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.rl_person_avatar).performClick();
        // The avatar choices are in a popup window, found as the application's latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pick_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is given as RESULT_OK with a file URI to the picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes after the result is handled; mebphoto appears on the user record
        // once the server has it.
        waitFor(() -> TestServer.get().user(TEL).has("mebphoto"));
        waitFor(() -> ShadowToast.showedToast("成功"));

        // the camera is handed the new photo's file through the app's FileProvider
        info.findViewById(R.id.rl_person_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
        Uri output = shadowOf(info).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The scheme must be content; a file URI would fail here.
        assertEquals("content", output.getScheme());
    }

    @Test
    public void carBindingFromThePersonScreen() throws Exception {
        PersonInfoActivity info = open(Mine.mineTab(), R.id.ll_info);
        assertEquals("未绑定", ((TextView) info.findViewById(R.id.tv_person_car)).getText().toString());
        BindCarClassActivity cars = open(info, R.id.rl_person_car);
        ListView brands = cars.findViewById(R.id.lv_register_car);
        // The brand list shows two rows once the server answers.
        waitFor(() -> brands.getChildCount() == 2);
        // nothing chosen yet
        cars.findViewById(R.id.bind_car_class).performClick();
        // Binding with no model chosen is refused with a toast and does not finish the screen.
        assertEquals("请选择一种车辆品牌", ShadowToast.getTextOfLatestToast());

        brands.getChildAt(0).findViewById(R.id.rl_group_item).performClick();
        // Clicking a brand expands its row to show that brand's model grid, which becomes shown
        // only after the expansion.
        waitFor(() -> brands.getChildAt(0).findViewById(R.id.gv_car_model).isShown());
        GridView models = brands.getChildAt(0).findViewById(R.id.gv_car_model);
        // Picks position 1, the grid's second model.
        models.performItemClick(null, 1, 1);
        cars.findViewById(R.id.bind_car_class).performClick();
        waitFor(cars::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cars).getResultCode());
        // The binding screen finished with RESULT_OK; passing that back makes the person screen
        // show brand and model joined by a slash.
        shadowOf(info).receiveResult(new Intent(info, BindCarClassActivity.class), Activity.RESULT_OK, null);
        assertEquals("比亚迪/秦PLUS", ((TextView) info.findViewById(R.id.tv_person_car)).getText().toString());
        // The server stores the chosen model's id on the user.
        assertEquals("B1M2", TestServer.get().user(TEL).get("carmodelid").getAsString());
    }
}
