/*
 * Holds typed references to one cart row whose root is a LinearLayout: a button, four images, two
 * inner layouts, a nested section binding and nine text views. bind looks up seventeen children in
 * ascending id order and stops at the first one that is absent, reporting it by resource name.
 * Only when every lookup succeeds does it build the object. The section child is found as a plain
 * View and passed to EmptyStateBinding.bind, and the binding returned from that call is stored in
 * its place.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CartItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView secondImage;

  /**
   * Stores a nested binding rather than a view; its root is the child found under the section id
   * inside this row.
   */
  @NonNull
  public final EmptyStateBinding sectionBinding;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Seven text views declared in one statement; each is non-null once bind has returned, because
   * bind throws before construction if any of them is missing.
   */
  @NonNull
  public final TextView priceText, oldPriceText, discountText, ratingText, reviewsText, stockText,
      deliveryText;

  /**
   * Private, so instances come only from bind, which has null-checked every argument; the
   * parameter order here differs from the field order, so arguments must be matched by name when a
   * view is added.
   */
  private CartItemBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull LinearLayout container,
      @NonNull EmptyStateBinding sectionBinding, @NonNull LinearLayout detailsContainer,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView priceText,
      @NonNull TextView oldPriceText, @NonNull TextView discountText,
      @NonNull TextView ratingText, @NonNull TextView reviewsText,
      @NonNull TextView stockText, @NonNull TextView deliveryText) {
    this.rootView = rootView;
    this.button = button;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.container = container;
    this.sectionBinding = sectionBinding;
    this.detailsContainer = detailsContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.oldPriceText = oldPriceText;
    this.discountText = discountText;
    this.ratingText = ratingText;
    this.reviewsText = reviewsText;
    this.stockText = stockText;
    this.deliveryText = deliveryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // Lookups run in ascending id order and the first null wins. If several views are missing,
      // only the earliest in this sequence is named in the exception.
      id = 2131362341;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131363136;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131363157;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131363252;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131363285;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = 2131363324;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131363325;
      // Typed as View because it only feeds the nested bind call; the null check must come first
      // so that EmptyStateBinding.bind is never handed null.
      View sectionBinding = ViewBindings.findChildViewById(rootView, id);
      if (sectionBinding == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind is not caught here and leaves this method
      // unchanged.
      EmptyStateBinding binding__section = EmptyStateBinding.bind(sectionBinding);

      id = 2131363449;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = 2131364116;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364129;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364210;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131364211;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = 2131364225;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = 2131364289;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131364445;
      TextView reviewsText = ViewBindings.findChildViewById(rootView, id);
      if (reviewsText == null) {
        break missingId;
      }

      id = 2131364446;
      TextView stockText = ViewBindings.findChildViewById(rootView, id);
      if (stockText == null) {
        break missingId;
      }

      id = 2131364465;
      TextView deliveryText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, after every lookup has passed. A root
      // of any other type clears all the checks and then fails with ClassCastException.
      return new CartItemBinding((LinearLayout) rootView, button, firstImage, secondImage,
          thirdImage, fourthImage, container, binding__section, detailsContainer, titleText,
          subtitleText, priceText, oldPriceText, discountText, ratingText, reviewsText, stockText,
          deliveryText);
    }
    // Runs only after a break, so id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
