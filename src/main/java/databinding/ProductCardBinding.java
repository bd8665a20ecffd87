/*
 * Collects the ten child views of the product_card layout under a MaterialCardView root into typed
 * fields. bind checks ids one by one in a fixed order, exits a labelled block at the first id not
 * found and throws with its resource name. Otherwise it casts the root to MaterialCardView and
 * builds the holder through the private constructor, and getRoot then returns that root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout product_card.
 */
public final class ProductCardBinding implements ViewBinding {
  /**
   * Unlike the other holders, whose roots are LinearLayouts, this root is a MaterialCardView, so
   * getRoot returns that type and bind must receive a card view.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final PriceView price;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final MaterialButton bEdit;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final MaterialButton bLeaveComment;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final TextView ratingText;

  /**
   * Private; instances come only from bind once every view is found.
   */
  private ProductCardBinding(@NonNull MaterialCardView rootView, @NonNull LoadableImageView image,
      @NonNull TextView subtitle, @NonNull PriceView price, @NonNull LinearLayout llOffer,
      @NonNull MaterialButton bEdit, @NonNull TextView tvPosition,
      @NonNull LinearLayout llBackground, @NonNull MaterialButton bLeaveComment,
      @NonNull TextView reviewText, @NonNull TextView ratingText) {
    this.rootView = rootView;
    this.image = image;
    this.subtitle = subtitle;
    this.price = price;
    this.llOffer = llOffer;
    this.bEdit = bEdit;
    this.tvPosition = tvPosition;
    this.llBackground = llBackground;
    this.bLeaveComment = bLeaveComment;
    this.reviewText = reviewText;
    this.ratingText = ratingText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * rootView must be a MaterialCardView whose descendants carry all ten ids. They are searched in
   * the order shown, and the first absent one is reported.
   */
  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks out here with id still naming that lookup, bypassing the constructor
    // call.
    missingId: {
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

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.b_edit;
      MaterialButton bEdit = ViewBindings.findChildViewById(rootView, id);
      if (bEdit == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.b_leave_comment;
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      id = R.id.review_text;
      TextView reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      // The cast happens after all lookups, so a root that is not a MaterialCardView throws
      // ClassCastException rather than the missing-view message.
      return new ProductCardBinding((MaterialCardView) rootView, image, subtitle, price, llOffer,
          bEdit, tvPosition, llBackground, bLeaveComment, reviewText, ratingText);
    }
    // Turns the id into its resource name; for example, a missing b_edit gives a name ending in
    // id/b_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
