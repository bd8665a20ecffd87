/*
 * Wraps a LinearLayout root in typed public fields: an inner LinearLayout, a MaterialButton, two
 * text views, a price view and a loadable image view. The single bind method resolves each id in a
 * fixed order and throws on the first missing one. Otherwise it passes all six views to the
 * private constructor. Its PriceView is imported from the ui.view package, not the ui.widget
 * PriceView used by ServiceItemBinding and SetItemBinding, so the two are distinct types for
 * callers.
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
 * Holds the views of layout tab_all_services_item.
 */
public final class TabAllServicesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final MaterialButton bEdit;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final LoadableImageView ivPhoto;

  /**
   * Parameter order follows the lookup order in bind, so adding a view means updating both.
   */
  private TabAllServicesItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOffer,
      @NonNull MaterialButton bEdit, @NonNull TextView tvPosition, @NonNull TextView tvTitle,
      @NonNull PriceView vPrice, @NonNull LoadableImageView ivPhoto) {
    this.rootView = rootView;
    this.llOffer = llOffer;
    this.bEdit = bEdit;
    this.tvPosition = tvPosition;
    this.tvTitle = tvTitle;
    this.vPrice = vPrice;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabAllServicesItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // ll_offer is looked up first, so it is the id reported whenever it is absent, whatever the
    // state of the others.
    missingId: {
      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.b_edit;
      MaterialButton bEdit = ViewBindings.findChildViewById(rootView, id);
      if (bEdit == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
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

      id = R.id.iv_photo;
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // The root passed to bind must itself be a LinearLayout for this cast to succeed.
      return new TabAllServicesItemBinding((LinearLayout) rootView, llOffer, bEdit, tvPosition,
          tvTitle, vPrice, ivPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
