/*
 * Receives page-load progress as prepare, start, numeric progress and stop events.
 */
package com.garralia.core;

public interface WebPageIndicator {

    void onPrepare();

    void onStart();

    void onProgress(int progress);

    void onStop();
}
