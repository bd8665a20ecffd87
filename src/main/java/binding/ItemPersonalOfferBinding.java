/*
 * Gives typed access to seven views inside a tree whose root is a MaterialCardView: an inner card,
 * an image, four text views and a FrameLayout. bind looks up each id in a fixed order and either
 * returns an instance with all seven or throws a NullPointerException naming the first one
 * missing, so no field of a returned binding is null.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_personal_offer.
 */
public final class ItemPersonalOfferBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A card nested inside the root card: the lookup searches only the root's children and their
   * subtrees, so it cannot return the root itself.
   */
  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final FrameLayout flCode;

  @NonNull
  public final TextView titleText;

  private ItemPersonalOfferBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cvBackground, @NonNull ImageView ivImage, @NonNull TextView badgeText, @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull FrameLayout flCode, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.ivImage = ivImage;
    this.badgeText = badgeText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.flCode = flCode;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalOfferBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // title_text is searched last, after fl_code; a tree missing both badge_text and title_text
    // reports badge_text.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.fl_code;
      FrameLayout flCode = ViewBindings.findChildViewById(rootView, id);
      if (flCode == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to MaterialCardView throws ClassCastException for any other root type, even after
      // all lookups succeeded.
      return new ItemPersonalOfferBinding((MaterialCardView) rootView, cvBackground, ivImage, badgeText, subtitleText, priceText, flCode, titleText);
    }
    // id still names the failed lookup, so the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
