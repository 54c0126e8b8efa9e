/*
 * Restricts an int to one of the four folder placement values declared in Position.Folder.
 */
package com.renrafen.theme.constraint;

import androidx.annotation.IntDef;

@IntDef({Position.Folder.ACCEPT,
        Position.Folder.CLOSE,
        Position.Folder.EXPAND,
        Position.Folder.OVER_DOCKER})
public @interface FolderPlace {
}
