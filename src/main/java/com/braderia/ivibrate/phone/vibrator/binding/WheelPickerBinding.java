/*
 * Binds a wheel picker whose root is a ConstraintLayout holding a selection frame and a
 * RecyclerView. bind casts the root, finds both children, and returns a holder exposing all three
 * as public fields, throwing if a child is absent.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.R;

public final class WheelPickerBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout selectionFrame;

  @NonNull
  public final RecyclerView wheelPickerRv;

  private WheelPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootView1, @NonNull LinearLayout selectionFrame,
      @NonNull RecyclerView wheelPickerRv) {
    this.rootView = rootView1;
    this.selectionFrame = selectionFrame;
    this.wheelPickerRv = wheelPickerRv;
  }

  @NonNull
  public static WheelPickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // before the missing-view checks run.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.selection_frame;
      LinearLayout selectionFrame = rootView.findViewById(id);
      if (selectionFrame == null) {
        break missingId;
      }

      id = R.id.wheel_picker_rv;
      RecyclerView wheelPickerRv = rootView.findViewById(id);
      if (wheelPickerRv == null) {
        break missingId;
      }

      // The same root is passed for both layout parameters, and the constructor stores the second
      // one in the public rootView field.
      return new WheelPickerBinding(rootView1, rootView1, selectionFrame,
          wheelPickerRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
