/*
 * Replaces NoteTabActivity's two log pages with one Bluetooth page and passes it the same extras.
 */
package com.elvelix.lock.kks.ui.function.lock.note;

import com.elvelix.lock.kks.ui.function.lock.note.fragment.BleOpenNoteFragment;

/**
 * 蓝牙锁的日志：只有一页开锁记录，由 BleOpenNoteFragment 从门锁读出。
 */
public class BleNoteTabActivity extends NoteTabActivity {

    @Override
    protected void initFragments() {
        // The title and the fragment go in at the same index, which the pager adapter relies on.
        titles.add("开锁记录");

        BleOpenNoteFragment bleOpenNoteFragment = new BleOpenNoteFragment();
        bleOpenNoteFragment.setArguments(arguments);
        fragments.add(bleOpenNoteFragment);
    }
}
