// Stand-in for the share SDK's FollowerListFakeActivity (the base of its follower-list page): a plain screen.
package com.lanlatro.easycharge.utils.Shares;

import android.app.Activity;

public class FollowerListFakeActivity extends Activity {
}
