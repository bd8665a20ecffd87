/*
 * Wraps an inflated editable offer row: bind finds its background container, edit button, product
 * image, discount, quantity, detail and price views by id, in that order, and returns them as
 * final public fields, or throws naming the first absent id. getRoot returns the same view the
 * caller passed in, so the holder adds typed access and no state of its own.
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
 * Holds the views of layout item_offer_editable.
 */
public final class ItemOfferEditableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final MaterialButton bEdit;

  @NonNull
  public final LoadableImageView productImage;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView detailView;

  @NonNull
  public final PriceView priceView;

  private ItemOfferEditableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBackground, @NonNull MaterialButton bEdit,
      @NonNull LoadableImageView productImage, @NonNull TextView tvDiscount,
      @NonNull TextView tvQuantity, @NonNull TextView detailView, @NonNull PriceView priceView) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.bEdit = bEdit;
    this.productImage = productImage;
    this.tvDiscount = tvDiscount;
    this.tvQuantity = tvQuantity;
    this.detailView = detailView;
    this.priceView = priceView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferEditableBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Any null result breaks out of this block before the constructor runs, so a holder exists
    // only when all seven views were found.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.b_edit;
      MaterialButton bEdit = ViewBindings.findChildViewById(rootView, id);
      if (bEdit == null) {
        break missingId;
      }

      id = R.id.product_image;
      LoadableImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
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

      // The layout id here is detail while the field is detailView, so a failure at this step
      // reports an id ending in detail.
      id = R.id.detail;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      // The cast relies on the inflated root being a LinearLayout; otherwise bind throws
      // ClassCastException after all lookups have succeeded.
      return new ItemOfferEditableBinding((LinearLayout) rootView, llBackground, bEdit,
          productImage, tvDiscount, tvQuantity, detailView, priceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
