/*
 * Lazily created singleton: double-checked locking on a volatile field builds it once and loads
 * the host list from its preferences file on the first getDefault.
 */
package com.garralia.core;

/**
 * Hosts whose requests the browser answers with an empty response.
 */
public final class AdBlock extends HostSet {

    private static volatile AdBlock sDefault;

    private AdBlock() {
        super("safari_adblock");
    }

    public static AdBlock getDefault() {
        if (sDefault == null) {
            synchronized (AdBlock.class) {
                if (sDefault == null) sDefault = initialized(new AdBlock());
            }
        }
        return sDefault;
    }
}
