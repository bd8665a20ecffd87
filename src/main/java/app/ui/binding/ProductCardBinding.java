/*
 * Holds the views of the product_card layout: a MaterialCardView containing a ConstraintLayout, a
 * FrameLayout, two images and a title. inflate inflates the resource and then calls bind, which
 * checks five children by id in order. The card itself fills both the root and cardView fields.
 * Any missing child stops bind with a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class ProductCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Same object as the root, taken by casting the bound view rather than by an id lookup.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final TextView titleText;

  private ProductCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull MaterialCardView cardView,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageOne, @NonNull ImageView imageTwo,
      @NonNull TextView titleText) {
    this.root = rootView;
    this.constraintLayout = constraintLayout;
    this.cardView = cardView;
    this.frameLayout = frameLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the card itself. Attaching to the parent, if
    // asked, happens through addView below, after inflation has used the parent's layout
    // parameters.
    final View root = inflater.inflate(R.layout.product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull final View rootView) {
    final View view = rootView;
    // Holds the id being looked up; e.g. if only imageTwo is missing, imageOne has already been
    // found and the message names imageTwo.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a MaterialCardView fails with
      // ClassCastException only when constraintLayout was found, and before frameLayout is
      // searched.
      final MaterialCardView cardView = (MaterialCardView) view;

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.imageOne;
      ImageView imageOne = ViewBindings.findChildViewById(view, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(view, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast again here, so cardView and root are the same object.
      return new ProductCardBinding((MaterialCardView) view, constraintLayout, cardView, frameLayout, imageOne,
          imageTwo, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
