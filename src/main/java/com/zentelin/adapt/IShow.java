/*
 * Declares one no-argument show action for implementers to supply.
 */
package com.zentelin.adapt;

public interface IShow {
    void show();
}
