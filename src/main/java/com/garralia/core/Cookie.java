/*
 * A single shared instance, built on the first getDefault, with its hosts loaded from a
 * preferences file of its own.
 */
package com.garralia.core;

/**
 * Hosts the browser keeps cookies for.
 */
public final class Cookie extends HostSet {

    private static volatile Cookie sDefault;

    private Cookie() {
        super("safari_cookie");
    }

    public static Cookie getDefault() {
        if (sDefault == null) {
            synchronized (Cookie.class) {
                if (sDefault == null) sDefault = initialized(new Cookie());
            }
        }
        return sDefault;
    }
}
