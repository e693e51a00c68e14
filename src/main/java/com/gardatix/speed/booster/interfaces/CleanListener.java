package com.gardatix.speed.booster.interfaces;

/**
 * Reports a clean. onFinished gets the available and total RAM in MB after it.
 */
public interface CleanListener {

    void onStarted();

    void onFinished(long availableRam, long totalRam);
}
