package com.braderia.ivibrate.phone.vibrator.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import e.x.c.a;
import e.x.d.l;
import e.x.d.m;

/**
 * Supplies the activity's default factory, used together with ActivityViewModelStoreProducer so
 * view models are built as the activity would build them.
 */
public final class ActivityViewModelFactoryProducer extends m<ViewModelProvider.Factory> implements a<ViewModelProvider.Factory> {
    final Fragment fragment;

    public ActivityViewModelFactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory c() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        ViewModelProvider.Factory factory = fragment.requireActivity().getDefaultViewModelProviderFactory();
        l.d(factory, "requireActivity().defaultViewModelProviderFactory");
        return factory;
    }
}
