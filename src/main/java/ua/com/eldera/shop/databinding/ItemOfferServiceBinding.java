/*
 * Wraps an inflated item_offer_service view. It holds a MaterialCardView, a title, a
 * LoadableImageView photo, a PriceView and a description, all beneath a LinearLayout root. bind is
 * the only factory: it looks each child up by id in sequence and builds the binding only when all
 * five exist. Otherwise it throws for the first one that is missing.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout item_offer_service.
 */
public final class ItemOfferServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvService;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LoadableImageView ivPhoto;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvDescription;

  private ItemOfferServiceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvService, @NonNull TextView tvTitle,
      @NonNull LoadableImageView ivPhoto, @NonNull PriceView vPrice,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.cvService = cvService;
    this.tvTitle = tvTitle;
    this.ivPhoto = ivPhoto;
    this.vPrice = vPrice;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order is cv_service, tv_title, iv_photo, v_price, tv_description. For example, a
   * layout that lacks only v_price still passes the first three lookups, then fails with
   * R.id.v_price in the message, and tv_description is never looked up.
   */
  @NonNull
  public static ItemOfferServiceBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cv_service;
      MaterialCardView cvService = ViewBindings.findChildViewById(rootView, id);
      if (cvService == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded. The root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new ItemOfferServiceBinding((LinearLayout) rootView, cvService, tvTitle, ivPhoto,
          vPrice, tvDescription);
    }
    // id here is always the id of the lookup that just returned null, because each lookup's id is
    // assigned just before that lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
