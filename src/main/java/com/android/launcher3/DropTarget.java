/*
 * Drop targets receive a DragObject whose dragInfo is the item being dragged.
 */
package com.android.launcher3;

/**
 * Something an item can be dropped on.
 */
public interface DropTarget {
    class DragObject {
        public ItemInfo dragInfo;
    }
}
