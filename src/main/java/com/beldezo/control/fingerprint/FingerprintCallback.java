/*
 * Each method reports one kind of event from a fingerprint session; the error and help events
 * carry text that can be shown to the user.
 */
package com.beldezo.control.fingerprint;

/**
 * Outcome of one fingerprint session started by {@link BiometricPromptManager#authenticate}.
 */
public interface FingerprintCallback {
    void onUnSupport();

    void onError(CharSequence errString);

    void onSucceeded();

    void onFailed();

    void onHelp(CharSequence helpString);

    void onVerifyFull();

    void onCancel();
}
