/*
 * Checks the mine tab's unread badge against the seed messages. It then opens the message list,
 * waits until TestServer reports every message read, and builds the mine tab again to see the
 * badge hidden. unread counts on the server, so read marking is checked where it is stored and not
 * only on screen.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.TEL;
import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.mine.view.activity.MessageActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: the unread count on the mine tab, the list with its read state, reading marks them read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void logIn() throws Exception {
        Mine.freshLogin();
    }

    /**
     * Counts this user's server-side messages whose isread is "0"; for example, one unread and one
     * read message give 1.
     */
    private static int unread() {
        int n = 0;
        for (JsonElement m : TestServer.get().user(TEL).getAsJsonArray("messages")) {
            // The flag is compared as the string "0", so a missing isread field would throw rather
            // than count.
            n += "0".equals(m.getAsJsonObject().get("isread").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void openingTheListReadsTheUnreadOnes() throws Exception {
        MainActivity main = Mine.mineTab();
        TextView count = main.findViewById(R.id.tv_message_read);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        MessageActivity messages = open(main, R.id.rl_mine_message);
        ListView rows = messages.findViewById(R.id.lv_message);
        // Header and footer views are subtracted, so 2 means exactly two message rows are laid
        // out.
        waitFor(() -> rows.getChildCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // shown as they came: the unread one dark, the read one grey
        TextView unreadTitle = rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_message_time);
        TextView readTitle = rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.tv_message_time);
        // Only that the two colors differ is asserted, not which colors are used.
        assertNotEquals(unreadTitle.getCurrentTextColor(), readTitle.getCurrentTextColor());
        assertEquals("充值到账", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_message_title)).getText().toString());
        // Marking as read reaches the server after the list is shown, so the test waits for the
        // count to drop to zero.
        waitFor(() -> unread() == 0);

        // back on the mine tab the count is gone
        MainActivity again = Mine.mineTab();
        // The new main screen reads the count afresh; the badge is hidden rather than showing 0.
        waitFor(() -> again.findViewById(R.id.tv_message_read).getVisibility() == View.GONE);
    }
}
