/*
 * Callback for a board view that may ask for a list refresh on resume.
 */
package com.zentelin.hiboard;

public interface HiBoardResumeView {
    void onResume();

    boolean isInvalidate();
}
