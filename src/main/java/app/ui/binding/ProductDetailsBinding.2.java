/*
 * Binds a product details screen rooted in a ConstraintLayout and holds an action button, an
 * image, name and brand text, old and current prices, a discount and a rating. bind resolves the
 * eight children in ascending id order and stops with a NullPointerException at the first one that
 * is absent. The old price is typed as CrossedTextView, so the view found under that id must be of
 * that class. The root is cast to ConstraintLayout only when the binding is built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.CrossedTextView;

public final class ProductDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView brandText;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView nameText;

  /**
   * Declared as CrossedTextView, not TextView; the lookup in bind casts to this class, so a plain
   * TextView under that id would throw ClassCastException.
   */
  @NonNull
  public final CrossedTextView oldPrice;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView ratingText;

  /**
   * The parameter order differs from the field declaration order; each assignment below matches by
   * name, so reordering parameters is safe only if the call in bind is changed to match.
   */
  private ProductDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ImageView image, @NonNull TextView nameText, @NonNull TextView brandText,
      @NonNull CrossedTextView oldPrice, @NonNull TextView priceText,
      @NonNull TextView discountText, @NonNull TextView ratingText) {
    this.rootView = rootView;
    this.brandText = brandText;
    this.button = button;
    this.discountText = discountText;
    this.image = image;
    this.nameText = nameText;
    this.oldPrice = oldPrice;
    this.priceText = priceText;
    this.ratingText = ratingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDetailsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // Checks run in ascending id order: button, image, name, brand, old price, price, discount,
      // rating. The first null ends the block.
      id = 2131362394;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131363192;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131364170;
      // The name and brand ids are adjacent, so they sit next to each other in the lookup
      // sequence.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131364171;
      TextView brandText = ViewBindings.findChildViewById(rootView, id);
      if (brandText == null) {
        break missingId;
      }

      id = 2131364352;
      // The generic lookup casts to CrossedTextView on this assignment.
      CrossedTextView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      id = 2131364492;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131364501;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = 2131364503;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the order of the fields.
      return new ProductDetailsBinding((ConstraintLayout) rootView, button, image, nameText,
          brandText, oldPrice, priceText, discountText, ratingText);
    }
    // id holds the lookup that broke out of the block; its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
