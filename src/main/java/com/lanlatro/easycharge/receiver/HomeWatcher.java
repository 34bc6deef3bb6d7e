/*
 * Watches the system's close-system-dialogs broadcast to tell a Home key press from a recent-apps
 * press, and forwards each to a HomeKeyListener. The caller builds a watcher, sets a listener,
 * then calls register and later unregister on the same Context. The inner receiver reads the
 * listener field when each broadcast arrives, so a listener set after register still takes effect.
 */
package com.lanlatro.easycharge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanlatro.easycharge.util.ToastUtils;

public class HomeWatcher
{
    static final String TAG = "HomeWatcher";
    private Context mContext;
    private IntentFilter mFilter;
    private HomeKeyListener listener;
    private SystemDialogReceiver mReceiver;
    public static boolean enabled = false;

    public HomeWatcher(Context context)
    {
        mContext = context;
        mReceiver = new SystemDialogReceiver();
        // The system sends this action for several reasons, so the receiver reads the "reason"
        // extra to tell them apart.
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * 注销 Home 按键监视器的广播
     */
    public void unregister()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow a matching register call and must not be repeated.
        if (mReceiver != null)
            mContext.unregisterReceiver(mReceiver);
    }

    public void setListener(HomeKeyListener listener)
    {
        this.listener = listener;
    }

    public void register()
    {
        if (mReceiver != null)
            mContext.registerReceiver(mReceiver, mFilter);
    }

    /**
     * Home 按键、recentapps 按键 的判断
     *
     */
    class SystemDialogReceiver extends BroadcastReceiver
    {
        final String reasonExtra = "reason";
        final String globalActionsReason = "globalactions";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        // Broadcast 系统广播
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(reasonExtra);
                if (reason != null)
                {
                    // Every broadcast with a reason shows a toast, even when no listener is set.
                    ToastUtils.show("action:"+action+",reason:"+reason);
                    if (listener != null)
                    {
                        // Only "homekey" and "recentapps" reach the listener; "globalactions" and
                        // any other reason stop after the toast.
                        if (reason.equals(homeKeyReason))
                        {
                            listener.onHomeKeyPressed();

                        } else if (reason.equals(recentAppsReason))
                        {
                            listener.onRecentAppsPressed();

                        }
                    }
                }
            }
        }
    }

    public interface HomeKeyListener
    {
        /**
         * Home 按钮监听器的接口
         * 
         */

        public void onHomeKeyPressed();

        // 最近打开过的 recent apps 按钮监听器
        public void onRecentAppsPressed();
    }
}
