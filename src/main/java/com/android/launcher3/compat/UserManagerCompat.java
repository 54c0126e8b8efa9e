/*
 * Thin wrapper over UserManager that converts between a UserHandle and the serial number stored
 * for that user. getInstance returns a new wrapper on every call.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * Maps users to the serial numbers that are stored, and back.
 */
public class UserManagerCompat {
    private final UserManager mUserManager;

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context);
    }

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }

    public UserHandle getUserForSerialNumber(long serialNumber) {
        // UserManager returns null for a serial number that matches no current user, so callers
        // must handle a missing user.
        return mUserManager.getUserForSerialNumber(serialNumber);
    }
}
