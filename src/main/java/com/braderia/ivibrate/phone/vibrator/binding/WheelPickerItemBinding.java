/*
 * Wraps the wheel_picker_item layout, a ConstraintLayout holding one text view. inflate creates
 * the layout unattached, adds it to the parent if asked, then calls bind, which checks that the
 * text view exists and keeps only the root, reachable through getRoot.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braderia.ivibrate.phone.vibrator.R;

public final class WheelPickerItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the root is stored. The text view is checked in bind but gets no field, so it can be
   * reached only by looking it up under getRoot.
   */
  private WheelPickerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView wheelPickerText) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WheelPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters; passing true for attachToParent with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.wheel_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelPickerItemBinding bind(@NonNull View rootView) {
    // A missing child is reported by its resource name.
    int id;
    missingId: {
      id = R.id.wheel_picker_text;
      TextView wheelPickerText = rootView.findViewById(id);
      if (wheelPickerText == null) {
        break missingId;
      }

      // The cast follows the text lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after the text view is found.
      return new WheelPickerItemBinding((ConstraintLayout) rootView, wheelPickerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
