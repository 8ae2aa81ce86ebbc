/*
 * Holds the views of the item_patterns layout: a lock image, an icon image and a name label under
 * a ConstraintLayout root. inflate creates the layout unattached, adds it to the parent if asked,
 * and passes it to bind. bind resolves the three children in a fixed order, then either returns
 * the holder or throws, naming the first child that is absent.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braderia.ivibrate.phone.vibrator.R;

public final class PatternItemBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final AppCompatImageView ivLock;
  @NonNull
  public final AppCompatImageView patternIcon;
  @NonNull
  public final TextView patternName;

  private PatternItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivLock,
      @NonNull AppCompatImageView patternIcon, @NonNull TextView patternName) {
    this.rootView = rootView;
    this.ivLock = ivLock;
    this.patternIcon = patternIcon;
    this.patternName = patternName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here; attaching happens separately, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_patterns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The checks run lock, then icon, then name, and stop at the first failure; if the icon and
    // the name are both absent, only R.id.pattern_icon appears in the message.
    missingId: {
      id = R.id.iv_lock;
      AppCompatImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.pattern_icon;
      AppCompatImageView patternIcon = rootView.findViewById(id);
      if (patternIcon == null) {
        break missingId;
      }

      id = R.id.pattern_name;
      TextView patternName = rootView.findViewById(id);
      if (patternName == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of another type fails with
      // ClassCastException, not the missing-view message.
      return new PatternItemBinding((ConstraintLayout) rootView, ivLock, patternIcon, patternName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
