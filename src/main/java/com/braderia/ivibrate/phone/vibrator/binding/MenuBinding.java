/*
 * Turns the menu layout into typed view references. inflate builds R.layout.menu and passes its
 * root to bind. bind looks up each required child by id, and calls the private constructor only
 * after every lookup has succeeded, so a binding never holds a null field. A missing child instead
 * ends in a NullPointerException that names its resource. All fields are final and set once, so
 * each binding stays tied to the view tree it was built from.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.braderia.ivibrate.phone.vibrator.R;

/**
 * Holds the views of the menu layout: the close button, the scrolling container and the menu rows,
 * each row a ConstraintLayout Group of its icon and label.
 */
public final class MenuBinding {
    /**
     * Private, so callers reach it through getRoot; it is the same view object passed to bind,
     * only cast.
     */
    private final ConstraintLayout root;
    public final AppCompatImageView closeButton;
    public final ScrollView container;
    public final Group groupContact;
    /**
     * A ConstraintLayout Group passes its visibility to every view it references, so changing one
     * of these shows or hides a whole row at once.
     */
    public final Group groupFaq;
    public final Group groupMoreApps;
    public final Group groupPrivacy;
    public final Group groupPro;
    public final Group groupRestore;
    public final Group groupReview;
    public final Group groupTerms;

    /**
     * Reached only from bind, after all ten child lookups have returned non-null.
     */
    private MenuBinding(
            ConstraintLayout root,
            AppCompatImageView closeButton,
            ScrollView container,
            Group groupContact,
            Group groupFaq,
            Group groupMoreApps,
            Group groupPrivacy,
            Group groupPro,
            Group groupRestore,
            Group groupReview,
            Group groupTerms) {

        this.root = root;
        this.closeButton = closeButton;
        this.container = container;
        this.groupContact = groupContact;
        this.groupFaq = groupFaq;
        this.groupMoreApps = groupMoreApps;
        this.groupPrivacy = groupPrivacy;
        this.groupPro = groupPro;
        this.groupRestore = groupRestore;
        this.groupReview = groupReview;
        this.groupTerms = groupTerms;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Inflated detached and then added when attachToParent is true, so parent may be null only
     * when it is false.
     */
    public static MenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Passing parent while attachToParent is false still lets the inflater build layout params
        // from the parent, so the root's layout_ attributes apply; with a null parent they are
        // dropped.
        View root = inflater.inflate(R.layout.menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Each required view is looked up in turn; on a break, id holds the first one missing and the
     * exception names that resource.
     */
    public static MenuBinding bind(View rootView) {

        // Declared outside the labelled block so that, after a break, it still holds the id of the
        // lookup that failed.
        int id;
        // Example: with group_faq absent, the close button, container and contact group are found,
        // id is set to group_faq, and the break skips the return; the ids after it are never
        // searched.
        missingId: {
            id = R.id.close_button;
            AppCompatImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.container;
            ScrollView container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.group_contact;
            Group groupContact = rootView.findViewById(id);
            if (groupContact == null) {
                break missingId;
            }

            id = R.id.group_faq;
            Group groupFaq = rootView.findViewById(id);
            if (groupFaq == null) {
                break missingId;
            }

            id = R.id.group_more_apps;
            Group groupMoreApps = rootView.findViewById(id);
            if (groupMoreApps == null) {
                break missingId;
            }

            id = R.id.group_privacy;
            Group groupPrivacy = rootView.findViewById(id);
            if (groupPrivacy == null) {
                break missingId;
            }

            id = R.id.group_pro;
            Group groupPro = rootView.findViewById(id);
            if (groupPro == null) {
                break missingId;
            }

            id = R.id.group_restore;
            Group groupRestore = rootView.findViewById(id);
            if (groupRestore == null) {
                break missingId;
            }

            id = R.id.group_review;
            Group groupReview = rootView.findViewById(id);
            if (groupReview == null) {
                break missingId;
            }

            id = R.id.group_terms;
            Group groupTerms = rootView.findViewById(id);
            if (groupTerms == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after every
            // child was found.
            return new MenuBinding(
                    (ConstraintLayout) rootView,
                    closeButton,
                    container,
                    groupContact,
                    groupFaq,
                    groupMoreApps,
                    groupPrivacy,
                    groupPro,
                    groupRestore,
                    groupReview,
                    groupTerms);
        }
        // getResourceName gives the id's full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
