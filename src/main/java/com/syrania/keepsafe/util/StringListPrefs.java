/*
 * Loads the list once, at construction. add changes only memory until save writes the comma-joined
 * list back, and clear empties both. A value that contains a comma comes back as several values on
 * the next load.
 */
package com.syrania.keepsafe.util;

import android.text.TextUtils;

import com.syrania.keepsafe.mgr.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of strings kept under one preference key, comma separated.
 */
public final class StringListPrefs {
    private final String key;
    private final List<String> values = new ArrayList<>();

    public StringListPrefs(String key) {
        this.key = key;
        String stored = PrefsManager.get(key, "");
        // Without this check, a missing value would load as one blank entry instead of an empty
        // list.
        if (!TextUtils.isEmpty(stored)) {
            values.addAll(Arrays.asList(stored.split(",")));
        }
    }

    public String[] getValues() {
        return values.toArray(new String[0]);
    }

    public void add(String value) {
        values.add(value);
    }

    public void save() {
        PrefsManager.put(key, TextUtils.join(",", values));
    }

    public void clear() {
        values.clear();
        save();
    }
}
