package com.lanlatro.easycharge.mine.entity.helper;

import android.app.Activity;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.ui.view.DialogUpdate;

/**
 * Offers a new version of the app in the update dialog, one offer at a time.
 */
public class AppUpdateHelper {
    private static AppUpdateHelper instance;

    /** true while an update is being offered or downloaded */
    public static boolean isUpdatting = false;

    private AppUpdateHelper() {
    }

    public static synchronized AppUpdateHelper getInstance() {
        if (instance == null) {
            instance = new AppUpdateHelper();
        }
        return instance;
    }

    /**
     * Shows the update dialog for the version at url; a forced update cannot be put off.
     */
    public void updataApp(String url, Activity activity, String info, boolean fromAbout, int appcode,
                          boolean force, String appversion, Activity owner) {
        if (isUpdatting || activity.isFinishing()) {
            return;
        }
        isUpdatting = true;
        DialogUpdate dialog = new DialogUpdate(activity, info, url, R.style.CusDialog, appcode, !force, owner);
        dialog.setVesionName(appversion);
        dialog.setCancelable(!force);
        dialog.show();
    }
}
