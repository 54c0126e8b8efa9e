/*
 * Declares resume, pause and destroy callbacks for implementers to handle.
 */
package com.garralia.core;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
