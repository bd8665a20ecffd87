/*
 * Wraps an inflated offer row: bind finds the title, photo, price, quantity and discount count
 * views by id and returns them in one holder, or throws a NullPointerException naming the first
 * one absent. Two fields use the app's own LoadableImageView and PriceView types, and since the
 * lookup is generic, a view of another class under those ids fails with ClassCastException at the
 * assignment.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout item_kit_offer.
 */
public final class ItemOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LoadableImageView ivPhoto;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvDiscountCount;

  private ItemOfferBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull LoadableImageView ivPhoto, @NonNull PriceView priceView,
      @NonNull TextView tvQuantity, @NonNull TextView tvDiscountCount) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivPhoto = ivPhoto;
    this.priceView = priceView;
    this.tvQuantity = tvQuantity;
    this.tvDiscountCount = tvDiscountCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step overwrites id before searching, so the shared error path below knows which lookup
    // failed; a row lacking only tv_discount_count passes four checks and then reports that id.
    missingId: {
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

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_discount_count;
      TextView tvDiscountCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountCount == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's top view itself must be a LinearLayout.
      return new ItemOfferBinding((LinearLayout) rootView, tvTitle, ivPhoto, priceView, tvQuantity,
          tvDiscountCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
