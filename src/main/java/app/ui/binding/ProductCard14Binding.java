/*
 * Binds a product card whose LinearLayout root holds five children: a card view, a loadable image,
 * a subtitle, a PriceView and a description text. bind looks them up by id in that order and
 * either builds the binding or throws naming the first that is absent, so a layout lacking any one
 * of them cannot be bound at all.
 */
package app.ui.binding;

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
 * Holds the views of layout product_card_14.
 */
public final class ProductCard14Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvService;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final PriceView price;

  @NonNull
  public final TextView tvDescription;

  private ProductCard14Binding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvService, @NonNull LoadableImageView image, @NonNull TextView subtitle, @NonNull PriceView price, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.cvService = cvService;
    this.image = image;
    this.subtitle = subtitle;
    this.price = price;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCard14Binding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every failed lookup breaks out with id left at that lookup, which is how the message below
    // names it; if only price and tv_description were missing, the message would name price.
    missingId: {
      id = R.id.cv_service;
      MaterialCardView cvService = ViewBindings.findChildViewById(rootView, id);
      if (cvService == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The root cast comes only after all five children are found, so a wrong root class surfaces
      // as ClassCastException, never as the missing-view message.
      return new ProductCard14Binding((LinearLayout) rootView, cvService, image, subtitle, price, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
