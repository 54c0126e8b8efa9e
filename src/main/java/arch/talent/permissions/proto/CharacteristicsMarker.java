/*
 * PermissionsDog calls every marker in order, each on the previous result, with the whole
 * permission array of one check or request.
 */
package arch.talent.permissions.proto;

import android.content.Context;

/**
 * Adds device or system traits to the flags that the checkers receive.
 */
public interface CharacteristicsMarker {

    int compatCharacteristics(Context context, String[] permissions, int characteristics);
}
