/*
 * One-argument Kotlin function passed to EdgeToEdgeHelper.fit for the music screen. It accepts the
 * constraint builder, leaves it unused and returns the default fit configuration. It holds no
 * state, so the single INSTANCE is shared.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import com.braderia.ivibrate.phone.vibrator.insets.ConstraintBuilder;
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MusicFragmentFit extends Lambda<FitConfig> implements Function1<ConstraintBuilder, FitConfig> {
    public static final MusicFragmentFit INSTANCE = new MusicFragmentFit();

    MusicFragmentFit() {
        super(1);
    }

    @Override
    public final FitConfig invoke(ConstraintBuilder receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver");
        return FitConfig.Default.INSTANCE;
    }
}
