/*
 * getDefault creates the one instance under a class lock, then reads back the host list stored in
 * its preferences file.
 */
package com.garralia.core;

/**
 * Hosts the browser runs JavaScript for.
 */
public final class JavaScript extends HostSet {

    private static volatile JavaScript sDefault;

    private JavaScript() {
        super("safari_javascript");
    }

    public static JavaScript getDefault() {
        if (sDefault == null) {
            synchronized (JavaScript.class) {
                if (sDefault == null) sDefault = initialized(new JavaScript());
            }
        }
        return sDefault;
    }
}
