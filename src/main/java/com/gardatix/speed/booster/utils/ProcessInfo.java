package com.gardatix.speed.booster.utils;

/**
 * A running process found by a scan: its name, which for an app's main process is the package
 * name, and the memory it uses in bytes.
 */
public class ProcessInfo {

    private final String processName;
    private final long size;

    public ProcessInfo(String processName, long size) {
        this.processName = processName;
        this.size = size;
    }

    public String getProcessName() {
        return processName;
    }

    public long getSize() {
        return size;
    }
}
