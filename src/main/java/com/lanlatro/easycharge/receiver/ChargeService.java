package com.lanlatro.easycharge.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The app's background service; the application binds to it in-process through LocalBinder.
 */
public class ChargeService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private boolean bound;

    public class LocalBinder extends Binder {
        public ChargeService getService() {
            return ChargeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Called by the application once its connection to this service is made. */
    public void onBound() {
        bound = true;
    }
}
