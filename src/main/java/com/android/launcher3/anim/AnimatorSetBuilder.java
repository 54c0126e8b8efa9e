package com.android.launcher3.anim;

/**
 * The animations of a state change, handed to the state handlers.
 */
public class AnimatorSetBuilder {
}
