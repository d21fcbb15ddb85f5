/*
 * Holds one running app as listed on the clean screen: its package, process ids, label, measured
 * memory in bytes and whether it is selected for cleaning. Two instances are equal when their
 * package names match, which is how list removal finds killed apps.
 */
package com.zenlanor.cma.doctoroptim.processclean.running;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 正在运行的应用或进程
 * 
 */
public final class RunningApp implements Serializable {
    public String packageName;

    /**
     * 包含所有该应用下的进程
     */
    public List pids;

    public String label;

    public String summary;

    public long memory; // pss memory size (bytes)

    public String memorySize;

    /**
     * New entries start selected, so a full clean includes them unless they are deselected.
     */
    public boolean selected = true;

    /**
     * 进程类型
     */
    private ProcessType type;

    private List names;

    public List extraPids;

    public List getPids() {
        return pids;
    }

    public void addPid(int pid) {
        if (pids == null) {
            pids = new ArrayList();
        }
        // Duplicate pids are ignored here, unlike addExtraPid, which keeps every value.
        if (!pids.contains(pid))
            pids.add(pid);
    }

    public void addExtraPid(int pid) {
        if (extraPids == null) {
            extraPids = new ArrayList();
        }
        extraPids.add(pid);
    }

    public void setType(ProcessType type) {
        this.type = type;
    }

    public void addName(String name) {
        if (names == null) {
            names = new ArrayList();
        }
        if (!names.contains(name))
            names.add(name);
    }

    public ProcessType getType() {
        return type;
    }

    public final boolean equals(Object o) {
        if (o instanceof RunningApp) {
            RunningApp temp = (RunningApp) o;
            return packageName.equals(temp.packageName);
        }
        return false;
    }

    public final int hashCode() {
        return packageName.hashCode();
    }

    public final String toString() {
        return "packageName:" + packageName;
    }
}
