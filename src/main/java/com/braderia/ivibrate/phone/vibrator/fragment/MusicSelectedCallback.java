/*
 * One-argument Kotlin callback that MusicFragment passes to the view model's playMusic. When
 * called with a sound name, it moves the adapter's selection to that name's index in the view
 * model's music list. An adapter that has not been created is reported as an uninitialized
 * property, and a name missing from the list selects index -1.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Selects the sound that started playing in the music list.
 */
final class MusicSelectedCallback extends Lambda implements Function1 {
    final MusicFragment fragment;

    MusicSelectedCallback(MusicFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final void onSoundSelected(String sound) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sound, "sound");
        MusicListAdapter adapter = MusicFragment.getMusicListAdapter(fragment);
        if (adapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("musicListAdapter");
        }
        adapter.setSelectedPosition(fragment.getViewModel().getMusicList().indexOf(sound));
    }

    @Override
    public Object invoke(Object value) {
        // Casts the argument to String and returns Unit, as Kotlin function types require. The
        // cast throws for any other type.
        onSoundSelected((String) value);
        return Unit.INSTANCE;
    }
}
