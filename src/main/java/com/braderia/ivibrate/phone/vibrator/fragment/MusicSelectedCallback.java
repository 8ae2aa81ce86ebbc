package com.braderia.ivibrate.phone.vibrator.fragment;

import e.r;
import e.x.c.l;
import e.x.d.m;

/**
 * Selects the sound that started playing in the music list.
 */
final class MusicSelectedCallback extends m implements l {
    /**
     * Held to reach the fragment's adapter and view model when playback starts.
     */
    final MusicFragment fragment;

    MusicSelectedCallback(MusicFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final void onSoundSelected(String it) {
        e.x.d.l.e(it, "it");
        MusicListAdapter adapter = MusicFragment.getMusicListAdapter(fragment);
        if (adapter == null) {
            e.x.d.l.q("musicListAdapter");
            throw null;
        }
        // The position is -1 if the sound is not in the device list. A missing adapter throws
        // instead.
        adapter.selectPosition(fragment.getViewModel().getDeviceSounds().indexOf(it));
    }

    @Override
    public Object n(Object value) {
        onSoundSelected((String) value);
        return r.a;
    }
}
