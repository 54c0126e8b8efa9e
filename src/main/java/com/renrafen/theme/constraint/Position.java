/*
 * Declares the three launcher places as distinct single bits (1, 2, 4), so they can be ORed into
 * one mask. It also declares per-place interfaces that expose package properties, with a lazily
 * loaded background for the docker and drawer.
 */
package com.renrafen.theme.constraint;

import androidx.annotation.IntDef;

import com.renrafen.theme.model.LazyDrawable;
import com.renrafen.theme.protocol.PackageProperties;

@IntDef({Position.WORKSPACE, Position.DOCKER, Position.DRAWER})
public @interface Position {
    int WORKSPACE = 1;
    int DOCKER = 1 << 1;
    int DRAWER = 1 << 2;

    interface Workspace extends PackageProperties {
        /**
         * The folder flags continue the bit sequence (8, 16, 32), so none overlaps a base place
         * bit.
         */
        int FOLDER = 1 << 3;
    }

    interface BackgroundContainer {
        LazyDrawable getBackground();
    }

    interface Docker extends PackageProperties, BackgroundContainer {
        int FOLDER = 1 << 4;
    }

    interface Drawer extends PackageProperties, BackgroundContainer {
        int FOLDER = 1 << 5;

        int getIcon();
    }

    interface Folder extends PackageProperties {
        /**
         * The folder places are plain indexes 0 to 3, not bits, so they cannot be combined.
         */
        int ACCEPT = 0;
        int CLOSE = 1;
        int EXPAND = 2;
        int OVER_DOCKER = 3;

        int[] getBackgroundResIds();
    }
}
