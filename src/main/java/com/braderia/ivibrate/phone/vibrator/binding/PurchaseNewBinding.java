/*
 * Binds the activity_purchase_new layout: a cross button, a frame layout and an included purchase
 * options section that gets its own PurchasePageBinding. inflate builds the tree and passes it to
 * bind, which checks five IDs in order and throws for the first one absent.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.braderia.ivibrate.phone.vibrator.R;

public final class PurchaseNewBinding {
    private final ConstraintLayout root;
    public final FrameLayout frameLayout;
    public final ImageView crossButton;
    public final PurchasePageBinding purchaseOptions;

    /**
     * Receives guideline4 and textView12 so that bind can require them, but keeps only the root,
     * the frame layout, the cross button and the nested binding.
     */
    private PurchaseNewBinding(
            ConstraintLayout root,
            ImageView crossButton,
            FrameLayout frameLayout,
            Guideline guideline4,
            PurchasePageBinding purchaseOptions,
            ImageView textView12) {

        this.root = root;
        this.frameLayout = frameLayout;
        this.crossButton = crossButton;
        this.purchaseOptions = purchaseOptions;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static PurchaseNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // attachToRoot false makes the inflater return this layout's root, not parent. Attaching
        // is then done by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_purchase_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static PurchaseNewBinding bind(View rootView) {

        int id;
        ImageView crossButton = rootView.findViewById(R.id.cross_button);
        if (crossButton == null) {
            id = R.id.cross_button;

        } else {
            FrameLayout frameLayout = rootView.findViewById(R.id.frameLayout2);
            if (frameLayout == null) {
                id = R.id.frameLayout2;

            } else {

                Guideline guideline4 = rootView.findViewById(R.id.guideline4);
                if (guideline4 == null) {
                    id = R.id.guideline4;
                } else {
                    View purchasePageView = rootView.findViewById(R.id.purchaseOptionsID);
                    if (purchasePageView == null) {
                        id = R.id.purchaseOptionsID;
                    } else {
                        // The included section is bound as soon as it is found. If
                        // PurchasePageBinding.bind throws, that exception leaves this method
                        // before textView12 is checked.
                        PurchasePageBinding purchaseOptions = PurchasePageBinding.bind(purchasePageView);

                        ImageView textView12 = rootView.findViewById(R.id.textView12);
                        if (textView12 == null) {
                            id = R.id.textView12;

                        } else {
                            return new PurchaseNewBinding((ConstraintLayout)rootView, crossButton, frameLayout, guideline4, purchaseOptions, textView12);
                        }
                    }
                }
            }
        }

        // id always holds the first ID that was not found here, and its resource name goes into
        // the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
