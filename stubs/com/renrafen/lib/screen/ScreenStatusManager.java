// Stand-in for the maker's screen status library (com.renrafen.lib.screen): relays the screen
// on/off broadcasts to the listeners; the receiver is registered on the GlobalConfig context
// with the first listener.
package com.renrafen.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrafen.lib.config.GlobalConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenStatusManager {
    private static final ScreenStatusManager INSTANCE = new ScreenStatusManager();
    private final List<OnScreenStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mRegistered;

    public static ScreenStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addScreenStatusListener(OnScreenStatusListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (!mRegistered && context != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    for (OnScreenStatusListener l : mListeners) {
                        if (on) {
                            l.onScreenOn(c.getApplicationContext());
                        } else {
                            l.onScreenOff(c.getApplicationContext());
                        }
                    }
                }
            }, filter);
            mRegistered = true;
        }
    }

    public void removeScreenStatusListener(OnScreenStatusListener listener) {
        mListeners.remove(listener);
    }
}
