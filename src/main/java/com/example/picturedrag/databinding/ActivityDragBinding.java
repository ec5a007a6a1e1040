/*
 * Wraps the activity_drag layout: it inflates the layout or takes a root inflated elsewhere, finds
 * twenty-two required child views by id, and exposes them as final fields next to the root.
 * Callers reach it only through the static inflate overloads or bind, since the constructor is
 * private, and both inflate overloads end in bind. bind checks the views in a fixed order and
 * stops at the first absent one, throwing with that view's resource name, so a returned object
 * never holds a null field.
 */
package com.example.picturedrag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.picturedrag.R;

public final class ActivityDragBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the given view to RelativeLayout, so a root
   * of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final LinearLayout bottomLlWho;

  @NonNull
  public final EditText contentEdit;

  @NonNull
  public final TextView deleteAreaTv;

  @NonNull
  public final LinearLayout deleteAreaView;

  @NonNull
  public final EditText edtLinkDes;

  @NonNull
  public final EditText edtLinkGreet;

  @NonNull
  public final EditText edtLinkPath;

  @NonNull
  public final EditText edtLinkTitle;

  @NonNull
  public final ImageView ivAddLinPic;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final LinearLayout llLink;

  @NonNull
  public final LinearLayout llLinkPic;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final RecyclerView picRv;

  @NonNull
  public final TextView publishTv;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RelativeLayout titleRv;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final ImageView videoIv;

  @NonNull
  public final RelativeLayout videoRl;

  @NonNull
  public final TextView whoCanSeeTv;

  /**
   * Only bind calls this, after it has confirmed every view argument is non-null; each field is
   * assigned once here and cannot change afterwards.
   */
  private ActivityDragBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomLl,
      @NonNull LinearLayout bottomLlWho, @NonNull EditText contentEdit,
      @NonNull TextView deleteAreaTv, @NonNull LinearLayout deleteAreaView,
      @NonNull EditText edtLinkDes, @NonNull EditText edtLinkGreet, @NonNull EditText edtLinkPath,
      @NonNull EditText edtLinkTitle, @NonNull ImageView ivAddLinPic,
      @NonNull ImageView ivVideoPlay, @NonNull LinearLayout llLink, @NonNull LinearLayout llLinkPic,
      @NonNull ProgressBar loadingView, @NonNull RecyclerView picRv, @NonNull TextView publishTv,
      @NonNull NestedScrollView scrollView, @NonNull RelativeLayout titleRv,
      @NonNull TextView tvCancel, @NonNull ImageView videoIv, @NonNull RelativeLayout videoRl,
      @NonNull TextView whoCanSeeTv) {
    this.rootView = rootView;
    this.bottomLl = bottomLl;
    this.bottomLlWho = bottomLlWho;
    this.contentEdit = contentEdit;
    this.deleteAreaTv = deleteAreaTv;
    this.deleteAreaView = deleteAreaView;
    this.edtLinkDes = edtLinkDes;
    this.edtLinkGreet = edtLinkGreet;
    this.edtLinkPath = edtLinkPath;
    this.edtLinkTitle = edtLinkTitle;
    this.ivAddLinPic = ivAddLinPic;
    this.ivVideoPlay = ivVideoPlay;
    this.llLink = llLink;
    this.llLinkPic = llLinkPic;
    this.loadingView = loadingView;
    this.picRv = picRv;
    this.publishTv = publishTv;
    this.scrollView = scrollView;
    this.titleRv = titleRv;
    this.tvCancel = tvCancel;
    this.videoIv = videoIv;
    this.videoRl = videoRl;
    this.whoCanSeeTv = whoCanSeeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent; without a parent, LayoutInflater does not apply the
   * XML root's layout parameters until the view is added somewhere.
   */
  @NonNull
  public static ActivityDragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself rather than
    // the parent, which is what bind needs; a given parent still supplies the layout parameters,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_drag, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on a root that was inflated by other means; the same id checks and root cast
   * apply as after inflate.
   */
  @NonNull
  public static ActivityDragBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the view that
    // was not found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below; the block
    // never falls through to it, because its last statement returns.
    missingId: {
      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in declaration order and stop at the first miss, so later views are not
      // checked; for example, if delete_area_tv is absent, bottom_ll, bottom_ll_who and
      // content_edit were already found and id now equals R.id.delete_area_tv.
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.bottom_ll_who;
      LinearLayout bottomLlWho = ViewBindings.findChildViewById(rootView, id);
      if (bottomLlWho == null) {
        break missingId;
      }

      id = R.id.content_edit;
      EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.delete_area_tv;
      TextView deleteAreaTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteAreaTv == null) {
        break missingId;
      }

      id = R.id.delete_area_view;
      LinearLayout deleteAreaView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAreaView == null) {
        break missingId;
      }

      id = R.id.edt_link_des;
      EditText edtLinkDes = ViewBindings.findChildViewById(rootView, id);
      if (edtLinkDes == null) {
        break missingId;
      }

      id = R.id.edt_link_greet;
      EditText edtLinkGreet = ViewBindings.findChildViewById(rootView, id);
      if (edtLinkGreet == null) {
        break missingId;
      }

      id = R.id.edt_link_path;
      EditText edtLinkPath = ViewBindings.findChildViewById(rootView, id);
      if (edtLinkPath == null) {
        break missingId;
      }

      id = R.id.edt_link_title;
      EditText edtLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtLinkTitle == null) {
        break missingId;
      }

      id = R.id.iv_add_lin_pic;
      ImageView ivAddLinPic = ViewBindings.findChildViewById(rootView, id);
      if (ivAddLinPic == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.ll_link;
      LinearLayout llLink = ViewBindings.findChildViewById(rootView, id);
      if (llLink == null) {
        break missingId;
      }

      id = R.id.ll_link_pic;
      LinearLayout llLinkPic = ViewBindings.findChildViewById(rootView, id);
      if (llLinkPic == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.pic_rv;
      RecyclerView picRv = ViewBindings.findChildViewById(rootView, id);
      if (picRv == null) {
        break missingId;
      }

      id = R.id.publish_tv;
      TextView publishTv = ViewBindings.findChildViewById(rootView, id);
      if (publishTv == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_rv;
      RelativeLayout titleRv = ViewBindings.findChildViewById(rootView, id);
      if (titleRv == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.video_iv;
      ImageView videoIv = ViewBindings.findChildViewById(rootView, id);
      if (videoIv == null) {
        break missingId;
      }

      id = R.id.video_rl;
      RelativeLayout videoRl = ViewBindings.findChildViewById(rootView, id);
      if (videoRl == null) {
        break missingId;
      }

      id = R.id.who_can_see_tv;
      TextView whoCanSeeTv = ViewBindings.findChildViewById(rootView, id);
      if (whoCanSeeTv == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the cast requires the view passed to
      // bind to be a RelativeLayout.
      return new ActivityDragBinding((RelativeLayout) rootView, bottomLl, bottomLlWho, contentEdit,
          deleteAreaTv, deleteAreaView, edtLinkDes, edtLinkGreet, edtLinkPath, edtLinkTitle,
          ivAddLinPic, ivVideoPlay, llLink, llLinkPic, loadingView, picRv, publishTv, scrollView,
          titleRv, tvCancel, videoIv, videoRl, whoCanSeeTv);
    }
    // getResourceName returns the full name in package:type/entry form, so in the example above
    // the message ends in id/delete_area_tv; reusing the label's name for this local is legal
    // because labels and variables are separate namespaces in Java.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
