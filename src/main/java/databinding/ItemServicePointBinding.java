/*
 * Collects the five required children of item_service_point from under the given root, one of them
 * a nested LinearLayout. bind checks each id in order, throws on the first missing one, and
 * otherwise builds the instance. The fields are public and final, so callers read the views
 * directly but cannot replace them.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_service_point.
 */
public final class ItemServicePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found by the id ll_root. It is kept apart from rootView, which is the view bind
   * was given and getRoot returns.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final ImageView ivNavigate;

  @NonNull
  public final TextView tvLandmark;

  private ItemServicePointBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot,
      @NonNull TextView tvTitle, @NonNull TextView tvAddress, @NonNull ImageView ivNavigate,
      @NonNull TextView tvLandmark) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.tvTitle = tvTitle;
    this.tvAddress = tvAddress;
    this.ivNavigate = ivNavigate;
    this.tvLandmark = tvLandmark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServicePointBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // ll_root is checked first, so a layout missing several of these views reports ll_root
      // whenever it is among them.
      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.iv_navigate;
      ImageView ivNavigate = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigate == null) {
        break missingId;
      }

      id = R.id.tv_landmark;
      TextView tvLandmark = ViewBindings.findChildViewById(rootView, id);
      if (tvLandmark == null) {
        break missingId;
      }

      // Three arguments share the type TextView, so swapping two, such as tvTitle and tvAddress,
      // would still compile but put each text in the other's field.
      return new ItemServicePointBinding((LinearLayout) rootView, llRoot, tvTitle, tvAddress,
          ivNavigate, tvLandmark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
