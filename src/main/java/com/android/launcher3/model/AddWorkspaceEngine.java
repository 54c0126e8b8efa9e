package com.android.launcher3.model;

import android.content.Context;
import android.util.Pair;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * This class takes a list of workspace items as inputs and adds them
 * to the workspace in empty spaces. The workspace will be expanded if necessary.
 *
 */
public final class AddWorkspaceEngine {
    /** The context to initialize the add task with.*/
    private final LauncherAppState app;
    /**	The model that this class use.*/
    private final LauncherModel model;
    /** A reference of in-memory representation of the data.*/
    private final BgDataModel dataModel;
    /** The executor for ui tasks.*/
    private final Executor mUiExecutor;

    /**
     * Creates a new AddWorkspaceEngine with the specified parameters. It will take a list of workspace items
     *	and expands the workspace if necessary.
     *
     * @param app				the application
     * @param model			the app model
     * @param dataModel 	the datamodel that it reads from
     * @param uiExecutor	the executor for running ui tasks on.
     */
    public AddWorkspaceEngine(LauncherAppState app, LauncherModel model, BgDataModel dataModel,
                              Executor uiExecutor) {
        // The dataModel lock in both execute overloads is taken on this shared instance, so other
        // code that synchronizes on it is kept out while items are placed.
        this.app = app;
        this.model = model;
        this.dataModel = dataModel;
        this.mUiExecutor = uiExecutor;
    }
    /**
     * Adds shortcuts for the given apps to the workspace.
     *
     * @param skipBinding if true the callbacks are not notified of the added items
     */
    public void execute(List<AppInfo> applist, boolean skipBinding) {
        // An empty list returns before any database read, so no screens are loaded or saved and no
        // callback is scheduled.
        if (applist.isEmpty()) {
            return;
        }
        // Process the newly added applications and add them to the database first
        Context context = app.getContext();
        final ArrayList<ItemInfo> itemList = new ArrayList<>();
        final ArrayList<Long> addedWorkspaceScreens = new ArrayList<>();
        // Screen ids are read before the lock is taken. This list and addedWorkspaceScreens are
        // handed to findSpaceForItem, which is the only code here that can change them.
        final ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreensDb(context);
        // The space search and the database write for every item run under one lock, so no other
        // code synchronizing on dataModel can run between them.
        synchronized (dataModel) {
            // Re-map the item type for all the items
            List<ItemInfo> addedItemsFinal = new ArrayList<>();
            // Each app becomes a shortcut before layout, so the spans used for the space search
            // are those of the shortcut.
            for (AppInfo item : applist) {
                addedItemsFinal.add(item.makeShortcut());
            }
            // Layout each app, as necessary
            ModelWriter modelWriter = model.getWriter(false, false);
            for (ItemInfo item : addedItemsFinal) {
                // This overload passes no start screen to the space search.
                Pair<Long, int[]> coords = AddWorkspaceItemsTask.findSpaceForItem(app,
                        dataModel, workspaceScreens, addedWorkspaceScreens, item.spanX, item.spanY);
                // If we found a space for this app, add it to the workspace
                long screenId = coords.first;
                int[] cordinates = coords.second;
                // Any item that is not a shortcut, folder or widget must be an AppInfo, which is
                // converted. Any other type throws and aborts the batch, after the earlier items
                // were already written.
                if (!(item instanceof ShortcutInfo) && !(item instanceof FolderInfo) &&
                        !(item instanceof LauncherAppWidgetInfo)) {
                    if (item instanceof AppInfo) {
                        item = ((AppInfo) item).makeShortcut();
                    } else {
                        throw new RuntimeException("Unexpected info type");
                    }
                }
                // Every item goes to the desktop container. cordinates[0] is the cell x and
                // cordinates[1] the cell y on the found screen.
                modelWriter.addItemToDatabase(item, LauncherSettings.Favorites.CONTAINER_DESKTOP,
                        screenId, cordinates[0], cordinates[1]);
                itemList.add(item);
            }
        }
        // Update the workspace screens
        AddWorkspaceItemsTask.updateScreens(context, workspaceScreens);
        if (!skipBinding) {
            final ArrayList<ItemInfo> addAnimated = new ArrayList<>();
            final ArrayList<ItemInfo> addNotAnimated = new ArrayList<>();
            if (!itemList.isEmpty()) {
                // Only items on the same screen as the last placed item animate in. For example,
                // items placed on screens 3, 3 and 5 give one animated item and two that are not.
                ItemInfo last = itemList.get(itemList.size() - 1);
                long lastScreenId = last.screenId;
                for (ItemInfo item : itemList) {
                    if (item.screenId == lastScreenId) {
                        addAnimated.add(item);
                    } else {
                        addNotAnimated.add(item);
                    }
                }
            }

            // Binding runs later on the UI executor. The lists it captures are not touched after
            // this point.
            scheduleCallbackTask(callbacks ->
                    callbacks.bindAppsAdded(addedWorkspaceScreens, addNotAnimated, addAnimated));
        }
    }

    /**
     * Adds the given items to the workspace, looking for space starting from each item's screen,
     * and binds them.
     */
    public void execute(List<ItemInfo> applist) {
        if(applist.isEmpty()) return;
        // Process the newly added applications and add them to the database first
        Context context = app.getContext();
        final ArrayList<ItemInfo> itemList = new ArrayList<>();
        final ArrayList<Long> addedWorkspaceScreens = new ArrayList<>();
        final ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreensDb(context);
        synchronized (dataModel) {
            // Layout each app, as necessary
            ModelWriter modelWriter = model.getWriter(false, false);
            // Items are placed as given, without conversion. The space search starts from each
            // item's own screenId.
            for (ItemInfo item : applist) {
                Pair<Long, int[]> coords = AddWorkspaceItemsTask.findSpaceForItem(app,
                        dataModel, workspaceScreens, addedWorkspaceScreens, item.spanX, item.spanY, item.screenId);
                // If we found a space for this app, add it to the workspace
                long screenId = coords.first;
                int[] cordinates = coords.second;
                if (!(item instanceof ShortcutInfo) && !(item instanceof FolderInfo) &&
                        !(item instanceof LauncherAppWidgetInfo)) {
                    if (item instanceof AppInfo) {
                        item = ((AppInfo) item).makeShortcut();
                    } else {
                        throw new RuntimeException("Unexpected info type");
                    }
                }
                modelWriter.addItemToDatabase(item, LauncherSettings.Favorites.CONTAINER_DESKTOP,
                        screenId, cordinates[0], cordinates[1]);
                itemList.add(item);
            }
        }
        // Update the workspace screens
        AddWorkspaceItemsTask.updateScreens(context, workspaceScreens);
        // Unlike the AppInfo overload, this one always binds.
        final ArrayList<ItemInfo> addAnimated = new ArrayList<>();
        final ArrayList<ItemInfo> addNotAnimated = new ArrayList<>();
        if (!itemList.isEmpty()) {
            ItemInfo last = itemList.get(itemList.size() - 1);
            long lastScreenId = last.screenId;
            for (ItemInfo item : itemList) {
                if (item.screenId == lastScreenId) {
                    addAnimated.add(item);
                } else {
                    addNotAnimated.add(item);
                }
            }
        }

        scheduleCallbackTask(callbacks ->
                callbacks.bindAppsAdded(addedWorkspaceScreens, addNotAnimated, addAnimated));
    }

    /**
     * The callbacks are captured when the task is scheduled. The task runs only if the same
     * non-null callbacks are still registered when the executor gets to it, so a replaced or
     * cleared callback never receives this batch.
     */
    public final void scheduleCallbackTask(LauncherModel.CallbackTask task) {
        final LauncherModel.Callbacks callbacks = model.getCallback();
        mUiExecutor.execute(() -> {
            if (callbacks == model.getCallback() && callbacks != null) {
                task.execute(callbacks);
            }
        });
    }
}
