/*
 * Gives typed access to the photo, title, price and discount views of item_kit, two of which are
 * app-specific view classes. bind finds each by id in that order and builds an instance only when
 * all four are found and the root is a LinearLayout. A missing child ends in a
 * NullPointerException naming its id.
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
 * Holds the views of layout item_kit.
 */
public final class ItemKitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView ivPhoto;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final TextView tvDiscount;

  private ItemKitBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView ivPhoto,
      @NonNull TextView tvTitle, @NonNull PriceView priceView, @NonNull TextView tvDiscount) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.tvTitle = tvTitle;
    this.priceView = priceView;
    this.tvDiscount = tvDiscount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKitBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null result breaks to the throw, leaving id at the failed search. For example, it is
    // R.id.price_view if the price view is absent, and tv_discount is then not searched.
    missingId: {
      id = R.id.iv_photo;
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.price_view;
      // The lookup's return type is inferred from this declaration, so the view under price_view
      // has to be a PriceView. Otherwise the assignment fails with a ClassCastException instead of
      // the missing-view error.
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      return new ItemKitBinding((LinearLayout) rootView, ivPhoto, tvTitle, priceView, tvDiscount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
