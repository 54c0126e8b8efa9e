/*
 * Wraps the deprecated FingerprintManager for the lock screen. from creates a new instance on
 * every call, built around the application context. getManager yields null below API 23 or without
 * the fingerprint feature, and the public methods check support before using it. authenticate
 * reports the outcome only through FingerprintCallback: the unsupported and full-verify cases are
 * answered at once; otherwise the framework's callbacks are mapped one to one, and the returned
 * signal ends the scan.
 */
package com.beldezo.control.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.beldezo.control.ScreenControlManager;

/**
 * Fingerprint unlock for the lock screen through FingerprintManager: the lock screen draws its
 * own prompt, so no system dialog is used.
 */
public final class BiometricPromptManager {

    private final Context mContext;

    private BiometricPromptManager(Context context) {
        // Uses the application context so the instance does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

    public static BiometricPromptManager from(Context context) {
        return new BiometricPromptManager(context);
    }

    @SuppressWarnings("deprecation")
    private FingerprintManager getManager() {
        // FingerprintManager exists only from API 23 (M). The feature check avoids asking for a
        // service the device does not have.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        return mContext.getSystemService(FingerprintManager.class);
    }

    /**
     * True when the device has a sensor, a fingerprint is enrolled and the permission is held.
     */
    @SuppressWarnings("deprecation")
    public boolean isBiometricPromptSupport() {
        FingerprintManager manager = getManager();
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Starts a session and returns its signal; cancelling the signal ends the session.
     */
    @SuppressWarnings("deprecation")
    public CancellationSignal authenticate(FingerprintCallback callback) {
        final CancellationSignal signal = new CancellationSignal();
        // Callers always get a signal, even when no session starts. Cancelling a signal like that
        // has nothing to stop.
        if (!isBiometricPromptSupport()) {
            callback.onUnSupport();
            return signal;
        }
        if (ScreenControlManager.getDefault().isFingerVerifyFull()) {
            callback.onVerifyFull();
            return signal;
        }
        // The null crypto object means plain authentication with no key unlocked. Flags are 0, and
        // a null handler delivers callbacks on the main looper.
        getManager().authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Both a cancel by the app and one by the user go to onCancel; any other error
                // passes its message to onError.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onHelp(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // The finger did not match, and the session stays active for another try.
                callback.onFailed();
            }
        }, null);
        return signal;
    }
}
