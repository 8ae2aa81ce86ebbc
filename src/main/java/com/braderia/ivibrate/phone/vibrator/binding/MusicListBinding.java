/*
 * Wraps the views of the music_list layout. inflate builds the layout and hands its root to bind,
 * which finds the selection image and the title text and returns a holder with both as public
 * fields, or throws if either is absent.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braderia.ivibrate.phone.vibrator.R;

public final class MusicListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView musicSelectedIv;

  @NonNull
  public final TextView musicTitleTv;

  private MusicListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView musicSelectedIv, @NonNull TextView musicTitleTv) {
    this.rootView = rootView;
    this.musicSelectedIv = musicSelectedIv;
    this.musicTitleTv = musicTitleTv;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout parameters that suit it, and attaching is
    // done by hand below, so passing true for attachToParent with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A break jumps straight to the throw with id still set to the lookup that failed; if the
    // title view is absent, id is R.id.music_title_tv and the message names that entry.
    missingId: {
      id = R.id.music_selected_iv;
      ImageView musicSelectedIv = rootView.findViewById(id);
      if (musicSelectedIv == null) {
        break missingId;
      }

      id = R.id.music_title_tv;
      TextView musicTitleTv = rootView.findViewById(id);
      if (musicTitleTv == null) {
        break missingId;
      }

      // The cast runs only after both children are found, so a root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-view error.
      return new MusicListBinding((ConstraintLayout) rootView, musicSelectedIv, musicTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
