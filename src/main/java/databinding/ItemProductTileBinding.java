/*
 * Wraps an inflated item_product_tile view tree and keeps typed references to its six required
 * children. bind is the only way to build one: it looks up each child id in a fixed order and
 * throws at the first one it cannot find. If all are found, it hands every view to the private
 * constructor. Callers then use the public fields for the children and getRoot for the whole tile.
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
 * Holds the views of layout item_product_tile.
 */
public final class ItemProductTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView imageView;

  @NonNull
  public final TextView badgeView;

  @NonNull
  public final TextView tvMinMonthPrice;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final PriceView priceView;

  /**
   * Private, so every instance comes from bind after each view has passed its null check.
   */
  private ItemProductTileBinding(@NonNull LinearLayout rootView,
      @NonNull LoadableImageView imageView, @NonNull TextView badgeView,
      @NonNull TextView tvMinMonthPrice, @NonNull TextView tvDiscount,
      @NonNull TextView tvQuantity, @NonNull PriceView priceView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.badgeView = badgeView;
    this.tvMinMonthPrice = tvMinMonthPrice;
    this.tvDiscount = tvDiscount;
    this.tvQuantity = tvQuantity;
    this.priceView = priceView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductTileBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this labelled block to the error path below, with the failing
    // id still in id. A successful run returns from inside the block, so the throw is reached only
    // on a miss.
    missingId: {
      id = R.id.image_view;
      LoadableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.badge_view;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.tv_min_month_price;
      TextView tvMinMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMinMonthPrice == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      return new ItemProductTileBinding((LinearLayout) rootView, imageView, badgeView,
          tvMinMonthPrice, tvDiscount, tvQuantity, priceView);
    }
    // Example: if image_view is found but badge_view is not, id holds R.id.badge_view and the
    // message names that resource. The four later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
