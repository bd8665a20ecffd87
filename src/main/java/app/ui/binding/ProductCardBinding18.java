/*
 * Binds a product card rooted at a MaterialCardView and exposes seventeen descendants. These
 * include a ConstraintLayout container and Barrier, image views, price and label texts, a
 * NumberPickerView, a PriceView and a TagView. bind looks them up one by one in a fixed order and
 * returns a binding only when all exist. The first absent id stops the search and is named in the
 * thrown NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

@SuppressWarnings("all")
public final class ProductCardBinding18 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A card nested below the root, found by the cardView id; it is a different object from rootView
   * because lookups never match the root.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * The contentBarrier id must be present in the layout like any other child; if it is absent,
   * bind fails even though a Barrier is only a constraint helper.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Filled from the dView id and kept apart from separatorView, which comes from the separator id.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView discountText;

  /**
   * productImageView fills imageView, while loadableImage has an id of its own name.
   */
  @NonNull
  public final ImageView imageView;

  /**
   * Filled from the titleText id.
   */
  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView labelText;

  /**
   * Filled from the leftContainer id.
   */
  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final LoadableImageView loadableImage;

  @NonNull
  public final TextView oldPriceText;

  /**
   * Filled from the numberPickerView id.
   */
  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TagView tagView;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView valueText;

  private ProductCardBinding18(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull MaterialCardView cardView,
      @NonNull Barrier barrier, @NonNull View dividerView, @NonNull ImageView imageView,
      @NonNull LoadableImageView loadableImage, @NonNull LinearLayout linearContainer,
      @NonNull TextView labelText, @NonNull TextView valueText, @NonNull TextView oldPriceText,
      @NonNull TextView discountText, @NonNull TextView infoText, @NonNull TextView badgeText,
      @NonNull View separatorView, @NonNull NumberPickerView numberPicker,
      @NonNull PriceView priceView, @NonNull TagView tagView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.cardView = cardView;
    this.barrier = barrier;
    this.dividerView = dividerView;
    this.imageView = imageView;
    this.loadableImage = loadableImage;
    this.linearContainer = linearContainer;
    this.labelText = labelText;
    this.valueText = valueText;
    this.oldPriceText = oldPriceText;
    this.discountText = discountText;
    this.infoText = infoText;
    this.badgeText = badgeText;
    this.separatorView = separatorView;
    this.numberPicker = numberPicker;
    this.priceView = priceView;
    this.tagView = tagView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding18 bind(@NonNull View rootView) {
    // This method casts the root only at the end, so every lookup runs before a wrong root type is
    // detected.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: if both cardContainer
      // and tagView are absent, the message names cardContainer.
      id = R.id.cardContainer;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.contentBarrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.dView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.productImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loadableImage;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      id = R.id.leftContainer;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.oldPriceText;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.discountText;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.separator;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.numberPickerView;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.priceView;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.tagView;
      TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      // The root and all seventeen children are passed positionally. Several parameters share the
      // TextView or View type, so a reordered argument would compile and bind the wrong widget.
      return new ProductCardBinding18((MaterialCardView) rootView, constraintLayout, cardView,
          barrier, dividerView, imageView, loadableImage, linearContainer, labelText, valueText,
          oldPriceText, discountText, infoText, badgeText, separatorView, numberPicker, priceView,
          tagView);
    }
    // id still holds the lookup that broke out of the block; getResourceName converts it to a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
