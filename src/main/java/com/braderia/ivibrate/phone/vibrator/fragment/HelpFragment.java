/*
 * Shows the help screen. It inflates the view binding, wires the close button to the activity's
 * back handling and applies edge-to-edge insets to the root layout using the default fit from
 * HelpFragmentFit. The binding is set in onCreateView, and onViewCreated and getBinding rely on it
 * being set by then.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.braderia.ivibrate.phone.vibrator.binding.HelpFragmentBinding;
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper;

import kotlin.jvm.internal.Intrinsics;

public final class HelpFragment extends Fragment {
    /**
     * Public, and assigned in onCreateView; getBinding throws if it is read earlier.
     */
    public HelpFragmentBinding binding;

    private static final void onBackButtonClick(HelpFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Routes the close button through the activity's back handling, so it acts like the system
        // back button.
        fragment.requireActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflate the layout for this fragment
        HelpFragmentBinding inflated = HelpFragmentBinding.inflate(getLayoutInflater(), container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater,container,false)");
        setBinding(inflated);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getBinding().helpClose.setOnClickListener(v -> onBackButtonClick(this, v));
        Activity activity = getActivity();
        Window window;
        if (activity == null) {
            window = null;
        } else {
            window = activity.getWindow();
        }
        // Fails fast when the fragment is detached or its activity has no window, before any inset
        // handling starts.
        if (window == null) {
            throw new IllegalArgumentException("fragment's activity must be not null");
        }
        View rootView = requireView();
        Intrinsics.checkNotNullExpressionValue(rootView, "requireView()");
        // Insets are computed against this fragment's root view and the activity window.
        EdgeToEdgeHelper edgeToEdgeHelper = new EdgeToEdgeHelper(rootView, window);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // HelpFragmentFit ignores the builder and always yields FitConfig.Default. apply runs
        // after the root is registered.
        edgeToEdgeHelper.fit(root, HelpFragmentFit.INSTANCE);
        edgeToEdgeHelper.apply();
    }

    public final HelpFragmentBinding getBinding() {
        HelpFragmentBinding binding = this.binding;
        if (binding == null) {
            // This call always throws, so a null binding never reaches the return.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return binding;
    }

    public final void setBinding(HelpFragmentBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
