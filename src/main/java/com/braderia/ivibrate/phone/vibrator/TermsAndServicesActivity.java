/*
 * Activity that shows a web page in a WebView, with a title and a back button; the page and title
 * come from the starting intent's url and title extras. It pins font scale to 1 and draws edge to
 * edge through EdgeToEdgeHelper. The content layout is fitted with TopFitLambda and the root with
 * RootFitLambda before apply is called. The activity finishes when the back button is pressed.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braderia.ivibrate.phone.vibrator.binding.TermsAndServicesBinding;
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper;

import kotlin.jvm.internal.Intrinsics;

public final class TermsAndServicesActivity extends AppCompatActivity {
    public TermsAndServicesBinding binding;

    public final TermsAndServicesBinding getBinding() {
        TermsAndServicesBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        return current;
    }

    public final void setBinding(TermsAndServicesBinding binding) {
        this.binding = binding;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        // As in SplashScreen, fontScale is fixed at 1 before the base context is attached, so the
        // system font size does not scale this screen's text.
        configuration.fontScale = 1.0F;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TermsAndServicesBinding inflated = TermsAndServicesBinding.inflate(this.getLayoutInflater());
        this.setBinding(inflated);

        this.setContentView(this.getBinding().getRoot());
        Window window = this.getWindow();
        if (window == null) {
            throw new IllegalArgumentException("Activity's window must be not null");
        }
        View contentView = this.findViewById(android.R.id.content);
        EdgeToEdgeHelper helper = new EdgeToEdgeHelper(contentView, window);
        ConstraintLayout constraintLayout = this.getBinding().contentLayout;
        // Both fit calls are made on the same helper before apply, which is called once for the
        // whole content view.
        helper.fit(constraintLayout, TopFitLambda.INSTANCE);
        ConstraintLayout root = this.getBinding().getRoot();
        helper.fit(root, RootFitLambda.INSTANCE);
        helper.apply();
        if (this.getIntent() != null) {
            String url = this.getIntent().getStringExtra("url");
            String title = this.getIntent().getStringExtra("title");
            WebView webView = this.getBinding().webView;
            // The url extra is required: if a caller omits it, checkNotNull throws a
            // NullPointerException here before anything loads. A missing title only sets null
            // text.
            Intrinsics.checkNotNull(url);
            webView.loadUrl(url);
            this.getBinding().title.setText(title);
        }

        this.getBinding().backButton.setOnClickListener(view -> onCloseClicked(this, view));
    }

    private static final void onCloseClicked(TermsAndServicesActivity activity, View view) {
        activity.finish();
    }
}
