/*
 * All methods synchronize on the set, and every change is written back with apply, which saves in
 * the background. Before initialize runs, changes stay in memory only.
 */
package com.garralia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of hosts kept in its own preferences file, the common part of AdBlock, Cookie and
 * JavaScript. contains takes a url or a bare host and matches its host.
 */
abstract class HostSet implements SetController<String> {

    private static final String KEY_HOSTS = "hosts";

    private final String mName;
    private final Set<String> mHosts = new HashSet<>();
    private SharedPreferences mPreferences;

    HostSet(String name) {
        mName = name;
    }

    @Override
    public synchronized void initialize(Context context) {
        mPreferences = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        mHosts.clear();
        // Copied into a set of its own, because the set returned by getStringSet must not be
        // modified.
        mHosts.addAll(mPreferences.getStringSet(KEY_HOSTS, new HashSet<String>()));
    }

    @Override
    public synchronized void add(String host) {
        if (mHosts.add(toHost(host))) save();
    }

    @Override
    public synchronized void remove(String host) {
        if (mHosts.remove(toHost(host))) save();
    }

    @Override
    public synchronized boolean contains(String url) {
        return url != null && mHosts.contains(toHost(url));
    }

    @Override
    public synchronized void clear() {
        mHosts.clear();
        save();
    }

    private void save() {
        if (mPreferences != null) {
            // A copy is stored, so later edits to mHosts do not change the set held by
            // SharedPreferences.
            mPreferences.edit().putStringSet(KEY_HOSTS, new HashSet<>(mHosts)).apply();
        }
    }

    private static String toHost(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    static <T extends HostSet> T initialized(T set) {
        set.initialize(Safari.getSafari().getAppContext());
        return set;
    }
}
