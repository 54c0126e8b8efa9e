/*
 * InsertAdController calls enter in startWork, and exit on impression or on a close without an ad.
 */
package com.zentelin.ad;

public interface LoadingPageSwitch {

    void enter();

    void exit();
}
