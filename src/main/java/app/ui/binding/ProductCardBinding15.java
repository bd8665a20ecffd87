/*
 * Collects the nineteen child views of a product card under a linear-layout root into final
 * fields. Callers pass an already built card view to bind, which resolves each id in a fixed order
 * and hands every result to the private constructor. If any lookup returns null, bind throws
 * naming that id, so a returned binding never holds a null field. The cast of the root to
 * LinearLayout happens only after all lookups succeed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

public final class ProductCardBinding15 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardOne;

  @NonNull
  public final MaterialCardView cardTwo;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final LoadableImageView productImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView reviewCountText;

  @NonNull
  public final TagView tagView;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ProductCardBinding15(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardOne, @NonNull MaterialCardView cardTwo,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull LoadableImageView productImage, @NonNull ImageView badgeImage,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout rowOne,
      @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView oldPriceText, @NonNull TextView priceLabel,
      @NonNull PriceView priceView, @NonNull TextView ratingText,
      @NonNull TextView reviewCountText, @NonNull TagView tagView) {
    this.rootView = rootView;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.productImage = productImage;
    this.badgeImage = badgeImage;
    this.contentLayout = contentLayout;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.oldPriceText = oldPriceText;
    this.priceLabel = priceLabel;
    this.priceView = priceView;
    this.ratingText = ratingText;
    this.reviewCountText = reviewCountText;
    this.tagView = tagView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * findChildViewById is generic, so each result is cast to the declared local type on assignment.
   * A view that has the right id but a different class fails there with ClassCastException, not
   * with the missing-view message.
   */
  @NonNull
  public static ProductCardBinding15 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order: cards, images, content layout, rows, texts, price,
      // rating, review count and tag. When several views are absent, the message names only the
      // earliest one in this order.
      id = R.id.cardOne;
      MaterialCardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = R.id.cardTwo;
      MaterialCardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = R.id.imageOne;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.imageThree;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.productImage;
      // The product image must be a LoadableImageView in the layout; a plain ImageView with this
      // id would fail on this assignment.
      LoadableImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rowOne;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.rowTwo;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.rowThree;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.oldPriceText;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      // The price label field is filled from the view with id headerText, so that id in the card
      // layout is what this lookup needs.
      id = R.id.headerText;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceView;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.reviewCountText;
      TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewCountText == null) {
        break missingId;
      }

      id = R.id.tagView;
      TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      // The root is cast only after all nineteen children are found, so a missing child is
      // reported before a wrong root type would be.
      return new ProductCardBinding15((LinearLayout) rootView, cardOne, cardTwo, imageOne,
          imageTwo, imageThree, productImage, badgeImage, contentLayout, rowOne, rowTwo, rowThree,
          titleText, subtitleText, oldPriceText, priceLabel, priceView, ratingText, reviewCountText,
          tagView);
    }
    // getResourceName turns the numeric id into a readable resource name for the message. It
    // throws Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
