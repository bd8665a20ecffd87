/*
 * Binds a promo card rooted at a MaterialCardView to its image, icon, details container and title.
 * bind finds each by id in order and either throws a NullPointerException naming the first missing
 * id or passes all the views to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class PromoCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final TextView title;

  private PromoCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageView image,
      @NonNull ImageView icon, @NonNull LinearLayout details, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.icon = icon;
    this.details = details;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image field is filled from R.id.promoImage, not from R.id.image.
      id = R.id.promoImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      // title is checked last, so a layout missing both icon and title reports only icon.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a MaterialCardView, but only
      // after all four children have been found.
      return new PromoCardBinding((MaterialCardView) rootView, image, icon, details, title);
    }
    // id still holds the id of the lookup that broke out of the block, and the message is built
    // from it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
