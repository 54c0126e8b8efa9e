/*
 * PermissionsActivity opens the app's details page on goSettingsPage and reports the result at
 * once on finishSettingsBoost.
 */
package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import arch.talent.permissions.Chain;

/**
 * Answer of a settings-guide panel: open the app's details page, or end the request.
 */
public interface SettingsBoost {

    void goSettingsPage(@NonNull Chain chain);

    void finishSettingsBoost(@NonNull Chain chain);
}
