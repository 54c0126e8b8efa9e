// Stand-in for Play services' CollectionUtils (not served by Maven Central): the one member the
// weather screens call.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
