/*
 * Binds a card item whose root is a MaterialCardView, exposing the root twice, as the private
 * rootView and as coverCard, plus seven descendants. bind casts the root first, then looks up each
 * child by id in a fixed order. It constructs the binding only when all are present, and otherwise
 * throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

@SuppressWarnings("all")
public final class CardItemBinding4 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Found by the cardView id among the root's descendants, so it is never the root card itself.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Same object as rootView; bind assigns both from the one cast of the passed view.
   */
  @NonNull
  public final MaterialCardView coverCard;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private CardItemBinding4(@NonNull MaterialCardView rootView, @NonNull MaterialCardView coverCard,
      @NonNull MaterialCardView cardView, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView priceText, @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.coverCard = coverCard;
    this.badgeText = badgeText;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding4 bind(@NonNull View rootView) {
    // This cast happens before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException even when every child exists.
    MaterialCardView coverCard = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // imageFrameLayout fills frameLayout, and the iconView id below fills imageView.
      id = R.id.imageFrameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // From here on ids and fields differ: nameText fills titleText, messageText fills priceText
      // and titleText fills badgeText.
      id = R.id.nameText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      return new CardItemBinding4((MaterialCardView) rootView, coverCard, cardView, frameLayout, imageView, titleText, subtitleText, priceText, badgeText);
    }
    // id holds whichever lookup broke out; for example, R.id.subtitleText if only that child is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
