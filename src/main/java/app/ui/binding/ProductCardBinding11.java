/*
 * Binds a product card rooted in a MaterialCardView: a LoadableImageView, two LinearLayout
 * containers and five text views. bind looks up the eight children one after another in field
 * order; the first missing one aborts with its id, and only a full set reaches the private
 * constructor. Callers get the card from getRoot and its parts from the final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;

public final class ProductCardBinding11 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Declared as LoadableImageView, so the view under this id must be that class or a subclass, or
   * the assignment from the lookup throws ClassCastException.
   */
  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView oldPrice;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView reviewCount;

  private ProductCardBinding11(@NonNull MaterialCardView rootView, @NonNull LoadableImageView image,
      @NonNull LinearLayout titleContainer, @NonNull LinearLayout priceContainer,
      @NonNull TextView title, @NonNull TextView price, @NonNull TextView oldPrice,
      @NonNull TextView rating, @NonNull TextView reviewCount) {
    this.rootView = rootView;
    this.image = image;
    this.titleContainer = titleContainer;
    this.priceContainer = priceContainer;
    this.title = title;
    this.price = price;
    this.oldPrice = oldPrice;
    this.rating = rating;
    this.reviewCount = reviewCount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding11 bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    // The label and the local String missingId declared after the block share a name without
    // clashing, because Java keeps statement labels in a separate namespace.
    missingId: {
      id = 2131363193;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363326;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = 2131363433;
      LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = 2131364186;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364488;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Ids are checked strictly in this order, so if both oldPrice and rating were missing, only
      // oldPrice's id would be reported.
      id = 2131364503;
      TextView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      id = 2131364508;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = 2131364513;
      TextView reviewCount = ViewBindings.findChildViewById(rootView, id);
      if (reviewCount == null) {
        break missingId;
      }

      // The card root is cast only after all eight lookups succeed; a root of another type then
      // throws ClassCastException from here.
      return new ProductCardBinding11((MaterialCardView) rootView, image, titleContainer,
          priceContainer, title, price, oldPrice, rating, reviewCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
