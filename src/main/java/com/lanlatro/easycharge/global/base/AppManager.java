/*
 * Keeps a process-wide singleton that links the application, the set of live activities and a
 * current activity. It also offers helpers to close screens or the whole process. Callers add and
 * remove activities, and finishAllExceptMain, findActivity and exitApp act on that set or on
 * ChargeService.
 */
package com.lanlatro.easycharge.global.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.receiver.ChargeService;

import java.util.HashSet;

public class AppManager {
    private static AppManager instance;

    public AppApplication application;
    private View actionBarView;
    public HashSet<Activity> activities;

    private AppManager() {
    }

    public static AppManager getInstance() {
        // Created lazily on the first call with no locking; getSharedInstance returns this field,
        // which stays null until getInstance has run once.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The set exists only after the first addActivity, so removeActivity, finishAllExceptMain
        // and findActivity expect at least one add before they run.
        if (activities == null) {
            activities = new HashSet<Activity>();
        }
        activities.add(activity);
    }

    public View createActionBar(Context ctx) {
        // Each call inflates a new view with no parent and replaces the stored one.
        actionBarView = LayoutInflater.from(ctx).inflate(R.layout.include_actionbar, null, false);
        return actionBarView;
    }

    public Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public AppManager getSharedInstance() {
        return instance;
    }


    public void removeActivity(Activity activity) {
        if (!activities.isEmpty()) {
            activities.remove(activity);
        }
    }

    public void finishAllExceptMain() {
        // Activities to keep are collected first and the set is rebuilt after the loop, since
        // removing from a HashSet while iterating it would throw ConcurrentModificationException.
        HashSet<Activity> tempActivities = new HashSet<Activity>();
        for (Activity activity : this.activities) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            } else {
                tempActivities.add(activity);
            }
        }
        this.activities.clear();
        this.activities.addAll(tempActivities);
    }

    public void exitApp(Context context) {
        try {
            Intent i = new Intent(context, ChargeService.class);
            context.stopService(i);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            // The service is stopped and the activity finished before the process is killed;
            // System.exit only runs if killProcess has not already ended the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    public <T extends Activity> T findActivity(Class<T> type) {
        T activ = null;
        activities.size();
        for (Activity activity : this.activities) {
            // Matches by simple class name, so a same-named class in another package also matches.
            // With several matches, the last one in HashSet order, which is unspecified, is
            // returned; with none, the result is null.
            if (activity.getClass().getSimpleName().equals(type.getSimpleName())) {
                activ = (T) activity;
            }
        }
        return activ;
    }
}
