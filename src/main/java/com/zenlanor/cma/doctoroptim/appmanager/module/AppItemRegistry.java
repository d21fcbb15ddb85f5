/*
 * Process-wide registry holding a list of JunkItem entries and a pending list without duplicates,
 * created on the first getInstance call.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

import java.util.ArrayList;

public final class AppItemRegistry {

    private static AppItemRegistry instance;
    public ArrayList items = new ArrayList();
    public ArrayList pending = new ArrayList();

    private AppItemRegistry() {
    }

    public static AppItemRegistry getInstance() {
        if (instance == null) {
            instance = new AppItemRegistry();
        }
        return instance;
    }

    public final JunkItem findByPath(String path) {
        // The lookup goes through JunkItem's equals with a probe that carries only the path, so it
        // finds an entry only when that equality matches on path.
        JunkItem junkItem = new JunkItem();
        junkItem.path = path;
        int idx = items.indexOf(junkItem);
        if (idx >= 0) {
            return (JunkItem) items.get(idx);
        }
        return null;
    }

    public final void addPending(JunkItem item) {
        if (!pending.contains(item)) {
            pending.add(item);
        }
    }
}
