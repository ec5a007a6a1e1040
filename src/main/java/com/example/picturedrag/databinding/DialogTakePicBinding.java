/*
 * Inflates or binds the dialog_take_pic layout and exposes its LinearLayout root and three
 * required TextViews as final fields; bind fails with the missing view's resource name rather than
 * returning a partial result.
 */
package com.example.picturedrag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.picturedrag.R;

public final class DialogTakePicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView chooseAlbumTv;

  @NonNull
  public final TextView takePhotoTv;

  private DialogTakePicBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv,
      @NonNull TextView chooseAlbumTv, @NonNull TextView takePhotoTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.chooseAlbumTv = chooseAlbumTv;
    this.takePhotoTv = takePhotoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTakePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTakePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is handed to bind; a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_take_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTakePicBinding bind(@NonNull View rootView) {
    int id;
    // Checks cancel_tv, choose_album_tv and take_photo_tv in that order; id keeps the current one,
    // so a break reports the first view that is missing.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.choose_album_tv;
      TextView chooseAlbumTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseAlbumTv == null) {
        break missingId;
      }

      id = R.id.take_photo_tv;
      TextView takePhotoTv = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new DialogTakePicBinding((LinearLayout) rootView, cancelTv, chooseAlbumTv,
          takePhotoTv);
    }
    // For example, a missing choose_album_tv yields a message ending in id/choose_album_tv, since
    // getResourceName returns the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
