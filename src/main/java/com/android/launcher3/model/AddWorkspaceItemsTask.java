/*
 * Places new items on the workspace grid and stores the resulting screen list. findSpaceForItem
 * builds an occupancy grid for each screen from the desktop items in BgDataModel and returns the
 * first free span it finds. When no screen has room, it appends a new screen id to the caller's
 * lists. updateScreens writes the order of that list to the provider and copies it into the model.
 * Because the caller owns both lists, a new screen reaches storage only when updateScreens is
 * called with them.
 */
package com.android.launcher3.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;

import java.util.ArrayList;

/**
 * Finds free cells on the workspace screens and saves the screen order.
 */
public class AddWorkspaceItemsTask {

    public static Pair<Long, int[]> findSpaceForItem(LauncherAppState app, BgDataModel dataModel,
            ArrayList<Long> workspaceScreens, ArrayList<Long> addedWorkspaceScreens,
            int spanX, int spanY) {
        // A start id of -1 is not in the list, so indexOf's -1 is clamped to 0 and the search
        // begins at the first screen.
        return findSpaceForItem(app, dataModel, workspaceScreens, addedWorkspaceScreens, spanX,
                spanY, -1);
    }

    /**
     * Looks at the screens in order, from startScreenId's screen (or the first one) on. When no
     * screen has room, a new screen is added to both lists and its first cell is taken.
     */
    public static Pair<Long, int[]> findSpaceForItem(LauncherAppState app, BgDataModel dataModel,
            ArrayList<Long> workspaceScreens, ArrayList<Long> addedWorkspaceScreens,
            int spanX, int spanY, long startScreenId) {
        InvariantDeviceProfile idp = app.getInvariantDeviceProfile();
        int start = Math.max(0, workspaceScreens.indexOf(startScreenId));
        for (int i = start; i < workspaceScreens.size(); i++) {
            long screenId = workspaceScreens.get(i);
            // Indexed as [column][row], matching cellX and cellY.
            boolean[][] occupied = new boolean[idp.numColumns][idp.numRows];
            synchronized (dataModel) {
                for (ItemInfo item : dataModel.workspaceItems) {
                    if (item.container != Favorites.CONTAINER_DESKTOP || item.screenId != screenId) {
                        continue;
                    }
                    // The bounds clip items that reach past the grid, and negative cells are
                    // skipped, so out-of-range stored values cannot index outside the array.
                    for (int x = item.cellX; x < item.cellX + item.spanX && x < idp.numColumns; x++) {
                        for (int y = item.cellY; y < item.cellY + item.spanY && y < idp.numRows; y++) {
                            if (x >= 0 && y >= 0) occupied[x][y] = true;
                        }
                    }
                }
            }
            // Scans rows top to bottom and columns left to right, so the top-left free spot wins;
            // e.g. in a 4-column, 5-row grid, a 2x2 item tries x 0..2 and y 0..3.
            for (int y = 0; y + spanY <= idp.numRows; y++) {
                for (int x = 0; x + spanX <= idp.numColumns; x++) {
                    if (isVacant(occupied, x, y, spanX, spanY)) {
                        return Pair.create(screenId, new int[]{x, y});
                    }
                }
            }
        }
        // The new id is one more than the largest existing id, e.g. screens 0, 3, 1 give 4; an
        // empty list gives 0.
        long newScreenId = 0;
        for (long id : workspaceScreens) {
            newScreenId = Math.max(newScreenId, id + 1);
        }
        workspaceScreens.add(newScreenId);
        addedWorkspaceScreens.add(newScreenId);
        return Pair.create(newScreenId, new int[]{0, 0});
    }

    /**
     * Callers keep the span inside the grid, so these loops stay within occupied.
     */
    private static boolean isVacant(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) return false;
            }
        }
        return true;
    }

    /**
     * Saves the screen order, replacing the stored one, and hands it to the in-memory model.
     */
    public static void updateScreens(Context context, ArrayList<Long> workspaceScreens) {
        ContentResolver resolver = context.getContentResolver();
        // Deletes every stored row, then inserts one row per screen with its list index as rank,
        // so no stale ranks remain.
        resolver.delete(WorkspaceScreens.CONTENT_URI, null, null);
        for (int rank = 0; rank < workspaceScreens.size(); rank++) {
            ContentValues values = new ContentValues();
            values.put("_id", workspaceScreens.get(rank));
            values.put(WorkspaceScreens.SCREEN_RANK, rank);
            resolver.insert(WorkspaceScreens.CONTENT_URI, values);
        }
        // The model copy is replaced under its lock, so readers never see a half-cleared list.
        BgDataModel dataModel = LauncherModel.sBgDataModel;
        synchronized (dataModel) {
            dataModel.workspaceScreens.clear();
            dataModel.workspaceScreens.addAll(workspaceScreens);
        }
    }
}
