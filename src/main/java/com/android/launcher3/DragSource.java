/*
 * Declares the calls a drag origin receives: the drop's target, the drag object and whether it
 * succeeded, plus a request to fill log targets for an item.
 */
package com.android.launcher3;

import android.view.View;

import com.android.launcher3.userevent.nano.LauncherLogProto;

/**
 * Something an item can be dragged from.
 */
public interface DragSource {
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);

    void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
            LauncherLogProto.Target targetParent);
}
