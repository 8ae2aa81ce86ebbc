/*
 * Stateless Kotlin one-argument function, shared as INSTANCE, that ignores the ConstraintBuilder
 * it is given and always returns FitConfig.Root. TermsAndServicesActivity passes it to
 * EdgeToEdgeHelper.fit for its root layout.
 */
package com.braderia.ivibrate.phone.vibrator;

import com.braderia.ivibrate.phone.vibrator.insets.ConstraintBuilder;
import com.braderia.ivibrate.phone.vibrator.insets.FitConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RootFitLambda extends Lambda<FitConfig> implements Function1<ConstraintBuilder, FitConfig> {
    public static final RootFitLambda INSTANCE = new RootFitLambda();

    RootFitLambda() {
        super(1);
    }

    @Override
    public final FitConfig invoke(ConstraintBuilder builder) {
        return FitConfig.Root.INSTANCE;
    }
}
