/*
 * Tracks live activities in one static Stack so callers can finish the top one, all ones of a
 * class, or all of them, and can look one up by class name. getInstance creates the shared object
 * on first call, but the stack itself is created only on the first addActivity. Every other method
 * therefore checks it for null and returns early or returns null. Activities keep the order they
 * were added in, and the last element is treated as the top.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Stack;

/**
 * 界面管理——>Activity堆栈<br>
 * 单例管理，用堆栈的方法来管理界面<br>
 */
public class ActivityStack {
    /**
     * Static and shared by every caller; stays null until addActivity is first called.
     */
    private static Stack<Activity> activities;
    private static ActivityStack instance;
    private ActivityStack() {

    }
    /**
     * 单一实例
     * @return instance
     */
    public static ActivityStack getInstance() {

        if (instance == null) {

            instance = new ActivityStack();
        }

        return instance;
    }

    /**
     * 新建立的Activity添加到堆栈
     *
     * @param activity activity
     */
    public void addActivity(Activity activity) {

        if (activities == null) {

            activities = new Stack<Activity>();
        }

        // Duplicates are not checked, so adding the same activity twice keeps two entries.
        activities.add(activity);
    }

    /**
     * 关闭堆栈顶的Activity
     */
    public void finishTopActivity() {
        if (activities == null || activities.isEmpty()) {
            return;
        }

        // lastElement is the most recently added activity; the empty check above keeps it from
        // throwing NoSuchElementException.
        Activity activity = activities.lastElement();
        finishActivity(activity);

    }

    /**
     * 关闭指定的Activity
     *
     * @param activity activity
     */
    public void finishActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activity != null) {

            // Only the first matching entry is removed; an activity that is not in the stack is
            // still finished.
            activities.remove(activity);
            activity.finish();
        }

    }

    /**
     * 完成所有的Activity。即取消在堆栈中保存的所有Activity，并回调所有对象的finish()方法
     */
    public void finishAllActivities() {
        if (activities == null) {
            return;
        }

        for (Activity activity : activities) {
            // Entries already finishing are skipped so finish is not called on them again; the
            // clear below still drops every entry, skipped ones included.
            if (activity != null && !activity.isFinishing()) {

                activity.finish();

            }
        }
        activities.clear();

    }

    /**
     * 关闭类型为activityClass的Activity
     *
     * @param activityClass Activity类
     */
    public void finishActivitiesByClass(Class<?> activityClass) {
        if (activities == null) {
            return;
        }

        // An explicit iterator lets matches be removed while looping; the class must match
        // exactly, so subclasses are left running.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
            Activity activity = it.next();
            if (activity != null) {
                if (activity.getClass().equals(activityClass)) {

                    activity.finish();
                    it.remove();
                }
            }

        }
    }

    /**
     * 获得当前堆栈顶的Activity <br>
     * 如果堆栈为空，返回null
     *
     * @return 堆栈顶部的Activity，没有时返回null
     */
    public Activity getTopActivity() {

        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.lastElement();
    }

    /**
     * 按class查找activity
     *
     * @param clazz class
     * @return activity
     */
    public Activity findActivity(String clazz) {

        if (activities == null) {
            return null;
        }
        for (Activity activity : activities) {
            if (activity != null) {

                // Compares fully qualified class names and returns the first match counting from
                // the bottom of the stack, that is, the oldest one added.
                if (TextUtils.equals(activity.getClass().getName(), clazz)) {

                    return activity;
                }
            }
        }

        return null;
    }

    /**
     * 关闭所有Activity并结束进程
     */
    public void exitApp(Context context) {

        try {
            finishAllActivities();

            // Kills this process right after finish has been called on the activities; any
            // exception on the way is swallowed.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {

        }

    }
}
