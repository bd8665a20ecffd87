/*
 * Binds a product details layout rooted at a FrameLayout: an add-to-cart button, a card, a
 * container, eight text views and a nested rating section that gets its own binding. bind checks
 * twelve ids one after another, in the order the fields are declared, and returns only when every
 * one resolves. The first absent id stops the scan and is turned into a NullPointerException
 * message through its resource name. The root is cast only at the end, after all lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class ProductDetailsBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addToCartButton;

  @NonNull
  public final MaterialCardView cardView2;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productOldPrice;

  @NonNull
  public final TextView productDiscount;

  @NonNull
  public final TextView productRating;

  @NonNull
  public final TextView productReviews;

  @NonNull
  public final TextView productStock;

  @NonNull
  public final TextView productBrand;

  /**
   * Holds the binding built from the view under R.id.ratingSection rather than the bare View.
   */
  @NonNull
  public final RatingSectionBinding ratingSection;

  private ProductDetailsBinding2(@NonNull FrameLayout rootView, @NonNull Button addToCartButton,
      @NonNull MaterialCardView cardView2, @NonNull LinearLayout container,
      @NonNull TextView productTitle, @NonNull TextView productPrice,
      @NonNull TextView productOldPrice, @NonNull TextView productDiscount,
      @NonNull TextView productRating, @NonNull TextView productReviews,
      @NonNull TextView productStock, @NonNull TextView productBrand,
      @NonNull RatingSectionBinding ratingSection) {
    this.rootView = rootView;
    this.addToCartButton = addToCartButton;
    this.cardView2 = cardView2;
    this.container = container;
    this.productTitle = productTitle;
    this.productPrice = productPrice;
    this.productOldPrice = productOldPrice;
    this.productDiscount = productDiscount;
    this.productRating = productRating;
    this.productReviews = productReviews;
    this.productStock = productStock;
    this.productBrand = productBrand;
    this.ratingSection = ratingSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDetailsBinding2 bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    // Every lookup follows the same pattern: set id, search, break on null. Because id is set
    // before each search, the message names the lookup that failed. With nine views found and
    // productStock absent, the message names productStock.
    missingId: {
      id = R.id.addToCartButton;
      Button addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.cardView2;
      MaterialCardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productOldPrice;
      TextView productOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (productOldPrice == null) {
        break missingId;
      }

      id = R.id.productDiscount;
      TextView productDiscount = ViewBindings.findChildViewById(rootView, id);
      if (productDiscount == null) {
        break missingId;
      }

      id = R.id.productRating;
      TextView productRating = ViewBindings.findChildViewById(rootView, id);
      if (productRating == null) {
        break missingId;
      }

      id = R.id.productReviews;
      TextView productReviews = ViewBindings.findChildViewById(rootView, id);
      if (productReviews == null) {
        break missingId;
      }

      id = R.id.productStock;
      TextView productStock = ViewBindings.findChildViewById(rootView, id);
      if (productStock == null) {
        break missingId;
      }

      id = R.id.productBrand;
      TextView productBrand = ViewBindings.findChildViewById(rootView, id);
      if (productBrand == null) {
        break missingId;
      }

      id = R.id.ratingSection;
      // Kept as a plain View and handed to RatingSectionBinding.bind. The null check comes first
      // so that a missing section is reported by id here rather than inside the nested bind.
      View ratingSection = ViewBindings.findChildViewById(rootView, id);
      if (ratingSection == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates directly and does not pass through the
      // missing-id reporting below.
      RatingSectionBinding binding_ratingSection = RatingSectionBinding.bind(ratingSection);

      // The root cast to FrameLayout happens only here, after all twelve lookups succeed.
      return new ProductDetailsBinding2((FrameLayout) rootView, addToCartButton, cardView2,
          container, productTitle, productPrice, productOldPrice, productDiscount, productRating,
          productReviews, productStock, productBrand, binding_ratingSection);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
