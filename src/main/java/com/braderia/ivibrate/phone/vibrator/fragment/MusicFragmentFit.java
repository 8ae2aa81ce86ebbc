package com.braderia.ivibrate.phone.vibrator.fragment;

import com.braderia.ivibrate.phone.vibrator.insets.ConstraintBuilder;
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig;

import e.x.c.l;
import e.x.d.m;

/**
 * Fit rule for the music screen root: it always returns the default FitConfig, whatever builder is
 * passed.
 */
final class MusicFragmentFit extends m<FitConfig> implements l<ConstraintBuilder, FitConfig> {
    public static final MusicFragmentFit INSTANCE = new MusicFragmentFit();

    MusicFragmentFit() {
        super(1);
    }

    @Override
    public final FitConfig n(ConstraintBuilder receiver) {
        e.x.d.l.e(receiver, "$this$fit");
        return FitConfig.Default.INSTANCE;
    }
}
