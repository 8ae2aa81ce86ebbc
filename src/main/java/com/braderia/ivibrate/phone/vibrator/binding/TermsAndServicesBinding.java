/*
 * Looks up the back button, the content layout, the title and the web view, in that order, in a
 * tree with a ConstraintLayout at the top, and throws for the first one missing. inflate builds
 * the tree from activity_terms_and_services and then calls bind; the one-argument form inflates
 * without a parent.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braderia.ivibrate.phone.vibrator.R;

/**
 * Holds the views of the activity_terms_and_services layout.
 */
public final class TermsAndServicesBinding {

    private final ConstraintLayout root;
    /**
     * Looked up by the ID constraintLayout2, the second ID that bind checks.
     */
    public final ConstraintLayout contentLayout;
    public final ImageView backButton;
    public final TextView title;
    public final WebView webView;

    private TermsAndServicesBinding(
            ConstraintLayout root,
            ImageView backButton,
            ConstraintLayout contentLayout,
            TextView title,
            WebView webView) {

        this.root = root;
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.title = title;
        this.webView = webView;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static TermsAndServicesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false returns this layout's own root. When attachToParent is
     * true, parent must be non-null because addView is then called on it.
     */
    public static TermsAndServicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.activity_terms_and_services, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static TermsAndServicesBinding bind(View rootView) {

        int id;

        // Example: if back_btn is found but constraintLayout2 is not, id becomes
        // R.id.constraintLayout2, and title and web_view are never looked up.
        ImageView backButton = rootView.findViewById(R.id.back_btn);
        if (backButton == null) {
            id = R.id.back_btn;
        } else {
            ConstraintLayout contentLayout = rootView.findViewById(R.id.constraintLayout2);
            if (contentLayout == null ) {
                id = R.id.constraintLayout2;

            }else {
                TextView title = rootView.findViewById(R.id.title);
                if (title == null) {
                    id = R.id.title;
                } else {
                    WebView webView = rootView.findViewById(R.id.web_view);
                    if (webView == null) {
                        id = R.id.web_view;

                    } else {
                        return new TermsAndServicesBinding((ConstraintLayout)rootView, backButton, contentLayout, title, webView);
                    }
                }
            }
        }

        // Reached only after a failed lookup has set id. The resource name makes the
        // NullPointerException message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
