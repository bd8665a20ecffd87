/*
 * Gives typed access to nine views inside a tree whose root is a MaterialCardView: an inner card,
 * three images, three text views and two Material buttons. The only way to get an instance is
 * bind, which searches the tree for each id in a fixed order; the private constructor just stores
 * the found references. Either every field is filled or bind throws, so callers can use any field
 * without null checks.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_notification.
 */
public final class CardButtonsBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to MaterialCardView so getRoot can return that type without
   * a cast at the call site.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Distinct from the root card: ViewBindings.findChildViewById searches only the root's children
   * and their subtrees, never the root itself, so this is a card nested somewhere inside it.
   */
  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final TextView text3;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView text1;

  @NonNull
  public final MaterialButton bAction1;

  @NonNull
  public final MaterialButton bAction2;

  private CardButtonsBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cvBackground, @NonNull ImageView image1, @NonNull TextView text3, @NonNull ImageView ivMore, @NonNull TextView tvMessage, @NonNull ImageView ivImage, @NonNull TextView text1, @NonNull MaterialButton bAction1, @NonNull MaterialButton bAction2) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.image1 = image1;
    this.text3 = text3;
    this.ivMore = ivMore;
    this.tvMessage = tvMessage;
    this.ivImage = ivImage;
    this.text1 = text1;
    this.bAction1 = bAction1;
    this.bAction2 = bAction2;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Lookups run from cv_background to b_action2 and stop at the first miss, so when both buttons
   * are absent only b_action1 is reported. If several descendants share an id, the one under the
   * earliest child of the root wins.
   */
  @NonNull
  public static CardButtonsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.b_action1;
      MaterialButton bAction1 = ViewBindings.findChildViewById(rootView, id);
      if (bAction1 == null) {
        break missingId;
      }

      id = R.id.b_action2;
      MaterialButton bAction2 = ViewBindings.findChildViewById(rootView, id);
      if (bAction2 == null) {
        break missingId;
      }

      // All nine views were found; the cast throws ClassCastException if the root is not a
      // MaterialCardView, even though every lookup succeeded.
      return new CardButtonsBinding((MaterialCardView) rootView, cvBackground, image1, text3, ivMore, tvMessage, ivImage, text1, bAction1, bAction2);
    }
    // Turns the numeric id into its full resource name for the message; for an id the resources do
    // not know, getResourceName throws Resources.NotFoundException before the NullPointerException
    // is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
