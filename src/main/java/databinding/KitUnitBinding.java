/*
 * Turns an already inflated kit_unit view tree into typed references. bind searches the passed
 * root for six views in a fixed order and stops at the first one that is absent, throwing an
 * exception that names it. If all six are found, bind builds an immutable holder whose root is the
 * passed view cast to LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout kit_unit.
 */
public final class KitUnitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final LoadableImageView ivImage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final MaterialButton bLeaveComment;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so every field is non-null
   * from construction onward.
   */
  private KitUnitBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground, @NonNull LoadableImageView ivImage, @NonNull TextView tvTitle, @NonNull PriceView vPrice, @NonNull TextView tvQuantity, @NonNull MaterialButton bLeaveComment) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.ivImage = ivImage;
    this.tvTitle = tvTitle;
    this.vPrice = vPrice;
    this.tvQuantity = tvQuantity;
    this.bLeaveComment = bLeaveComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step sets id before it searches, so on a miss id holds exactly the failed id. The first
   * missing view in this order is the one reported, even when later ones are missing too.
   */
  @NonNull
  public static KitUnitBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.iv_image;
      LoadableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.b_leave_comment;
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException after all
      // six lookups have passed.
      return new KitUnitBinding((LinearLayout) rootView, llBackground, ivImage, tvTitle, vPrice, tvQuantity, bLeaveComment);
    }
    // Reached only through a break. getResourceName turns the int id into its full name, of the
    // form package:id/tv_title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
