/*
 * Gives typed access to three views under a LinearLayout root: a close ImageView, a title TextView
 * and a RecyclerView. bind looks them up in the order iv_close, tv_title, rv_items and builds the
 * holder only when all three are present. Otherwise it throws for the first absent one, so with
 * both tv_title and rv_items missing, the message names tv_title and rv_items is never checked.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bottom_sheet_choose_kit_offer.
 */
public final class BottomSheetChooseKitOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView rvItems;

  private BottomSheetChooseKitOfferBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tvTitle, @NonNull RecyclerView rvItems) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
    this.rvItems = rvItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChooseKitOfferBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null from any lookup leaves this labeled block early, skipping the return; id then still
    // holds the failing lookup for the message below.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every lookup succeeds, so a root of another type
      // fails with a ClassCastException rather than the missing-view error.
      return new BottomSheetChooseKitOfferBinding((LinearLayout) rootView, ivClose, tvTitle, rvItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
