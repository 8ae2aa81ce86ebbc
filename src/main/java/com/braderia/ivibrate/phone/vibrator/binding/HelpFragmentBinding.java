/*
 * Binds the views of the fragment_help2 layout into one holder, looking each view up by ID and
 * checking that it exists. Callers use inflate, which builds the view tree and passes it to bind,
 * or they call bind on a tree inflated elsewhere. bind checks thirteen required IDs in a fixed
 * order and throws at the first one it cannot find. Only when all thirteen are present does it
 * build the holder, which keeps the root and the close button.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.braderia.ivibrate.phone.vibrator.R;

public final class HelpFragmentBinding {

    /**
     * Top view of the layout. bind casts the given root view to ConstraintLayout, so the layout's
     * top element must be one or the cast throws ClassCastException.
     */
    private final ConstraintLayout root;
    /**
     * Public and final, so callers read it directly. It is never null once bind has returned.
     */
    public final AppCompatImageView helpClose;

    /**
     * Private, so instances come only from bind. Every view that bind requires is passed in, but
     * only root and helpClose are stored; the other views are reachable only through the root.
     */
    private HelpFragmentBinding(
            ConstraintLayout root,
            Guideline guideline11,
            Guideline guideline14,
            Guideline guideline9,
            AppCompatImageView helpClose,
            ImageView imageView15,
            ImageView imageView17,
            TextView textView,
            TextView textView11,
            TextView textView17,
            TextView textView18,
            TextView textView20,
            TextView textView22,
            TextView textView9) {

        this.root = root;
        this.helpClose = helpClose;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * When attachToParent is true, parent must be non-null because parent.addView is then called
     * on it. When it is false, the parent, if any, is used only during inflation.
     */
    public static HelpFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Always inflates with attachToRoot false, because with true LayoutInflater returns the
        // parent instead of the new view, and bind needs the layout's own root. Passing parent
        // still lets the inflater build layout params of the parent's type for the root.
        View root = inflater.inflate(R.layout.fragment_help2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Each lookup runs only after the previous one succeeded, so the order below decides which ID
     * is reported when several are missing.
     */
    public static HelpFragmentBinding bind(View rootView) {

        // Holds the ID of the first missing view. Every branch that does not return sets it, so it
        // is always assigned when the method reaches the throw at the end.
        int id;
        // findViewById searches rootView and its descendants. Example: if guideline11 and
        // guideline14 are found but guideline9 is not, id becomes R.id.guideline9 and the
        // remaining ten lookups never run.
        Guideline guideline11 = rootView.findViewById(R.id.guideline11);
        if (guideline11 == null) {
            id = R.id.guideline11;
        } else {
            Guideline guideline14 = rootView.findViewById(R.id.guideline14);
            if (guideline14 == null) {
                id = R.id.guideline14;
            } else {
                Guideline guideline9 = rootView.findViewById(R.id.guideline9);
                if (guideline9 == null) {
                    id = R.id.guideline9;
                } else {
                    AppCompatImageView helpClose = rootView.findViewById(R.id.help_close);
                    if (helpClose == null) {
                        id = R.id.help_close;
                    } else {
                        ImageView imageView15 = rootView.findViewById(R.id.imageView15);
                        if (imageView15 == null) {
                            id = R.id.imageView15;
                        } else {
                            ImageView imageView17 = rootView.findViewById(R.id.imageView17);
                            if (imageView17 == null) {
                                id = R.id.imageView17;
                            } else {
                                TextView textView = rootView.findViewById(R.id.textView);
                                if (textView == null) {
                                    id = R.id.textView;
                                } else {
                                    TextView textView11 = rootView.findViewById(R.id.textView11);
                                    if (textView11 == null) {
                                        id = R.id.textView11;
                                    } else {
                                        TextView textView17 = rootView.findViewById(R.id.textView17);
                                        if (textView17 == null) {
                                            id = R.id.textView17;
                                        } else {
                                            TextView textView18 = rootView.findViewById(R.id.textView18);
                                            if (textView18 == null) {
                                                id = R.id.textView18;
                                            } else {
                                                TextView textView20 = rootView.findViewById(R.id.textView20);
                                                if (textView20 == null) {
                                                    id = R.id.textView20;
                                                } else {
                                                    TextView textView22 = rootView.findViewById(R.id.textView22);
                                                    if (textView22 == null) {
                                                        id = R.id.textView22;
                                                    } else {
                                                        TextView textView9 = rootView.findViewById(R.id.textView9);
                                                        if (textView9 == null) {
                                                            id = R.id.textView9;
                                                        } else {
                                                            return new HelpFragmentBinding(
                                                                    (ConstraintLayout) rootView,
                                                                    guideline11,
                                                                    guideline14,
                                                                    guideline9,
                                                                    helpClose,
                                                                    imageView15,
                                                                    imageView17,
                                                                    textView,
                                                                    textView11,
                                                                    textView17,
                                                                    textView18,
                                                                    textView20,
                                                                    textView22,
                                                                    textView9);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric ID into its full package, type and entry name, so the
        // message names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException whose message ends with that name, for
        // example a name ending in id/help_close when the close button is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
