package com.braderia.ivibrate.phone.vibrator.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import e.x.c.a;
import e.x.d.l;
import e.x.d.m;

/**
 * Supplies the activity's ViewModelStore, so view models obtained through it are scoped to the
 * activity rather than the fragment.
 */
public final class ActivityViewModelStoreProducer extends m<ViewModelStore> implements a<ViewModelStore> {
    final Fragment fragment;

    public ActivityViewModelStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore c() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        ViewModelStore store = fragment.requireActivity().getViewModelStore();
        l.d(store, "requireActivity().viewModelStore");
        return store;
    }
}
