package com.gardatix.speed.booster.interfaces;

import com.gardatix.speed.booster.utils.ProcessInfo;

import java.util.List;

/**
 * Reports a scan of the running processes. onFinished gets the available and total RAM in MB.
 */
public interface ScanListener {

    void onStarted();

    void onFinished(long availableRam, long totalRam, List<ProcessInfo> processes);
}
