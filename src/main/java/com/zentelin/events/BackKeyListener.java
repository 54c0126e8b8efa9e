/*
 * Handles back presses; returning true stops older listeners from being asked.
 */
package com.zentelin.events;

public interface BackKeyListener {
    boolean onBackPressed();
}
