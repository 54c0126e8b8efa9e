// Stand-in for the maker's keep-alive library (com.renrafen.lib.applive): starts the added
// services through the given launcher, and starts them again whenever the user unlocks the
// device, so that a service the system stopped comes back.
package com.renrafen.lib.applive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrafen.lib.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class AppLiveManager {
    private static final AppLiveManager INSTANCE = new AppLiveManager();
    private final List<Class<? extends Service>> mServices = new ArrayList<>();
    private ServiceLauncher mLauncher;
    private boolean mStarted;

    public interface ServiceLauncher {
        void launch(Intent intent);
    }

    public static AppLiveManager getInstance() {
        return INSTANCE;
    }

    public AppLiveManager addService(Class<? extends Service> service) {
        if (!mServices.contains(service)) {
            mServices.add(service);
        }
        return this;
    }

    public AppLiveManager setServiceLauncher(ServiceLauncher launcher) {
        mLauncher = launcher;
        return this;
    }

    public void startLiveService() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        launchAll(context);
        if (!mStarted) {
            mStarted = true;
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    launchAll(c.getApplicationContext());
                }
            }, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    private void launchAll(Context context) {
        for (Class<? extends Service> service : mServices) {
            Intent intent = new Intent(context, service);
            if (mLauncher != null) {
                mLauncher.launch(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
