/*
 * A frame that also receives back-key presses.
 */
package com.zentelin.events;

public interface BackFrame extends BackKeyListener, Frame {
}
