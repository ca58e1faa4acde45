/*
 * Keeps a fragment and a list so that running it later passes both, unchanged, to
 * PatternSettingFragment.handlePattern.
 */
package com.syrania.keepsafe.lock;

import java.util.List;

final class PatternCheckTask implements Runnable {
    final PatternSettingFragment fragment;
    final List list;

    PatternCheckTask(PatternSettingFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void run() {
        PatternSettingFragment.handlePattern(fragment, list);
    }
}
