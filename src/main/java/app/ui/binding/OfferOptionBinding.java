/*
 * Binds a NestedScrollView root to an icon image, a container, title, subtitle and price text
 * views, and an OfferOptionValueView, found by R.id constants in that order. bind either returns a
 * binding with all six children or throws a NullPointerException with the resource name of the
 * first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.OfferOptionValueView;
import ua.com.eldera.shop.R;

public final class OfferOptionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Found by R.id.icon_image; several fields here carry names unlike their ids, so renaming an id
   * means changing the lookup in bind.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout container;

  /**
   * Looked up by R.id.label.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Looked up by R.id.total_text.
   */
  @NonNull
  public final TextView priceText;

  @NonNull
  public final OfferOptionValueView optionView;

  private OfferOptionBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView priceText,
      @NonNull OfferOptionValueView optionView) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.optionView = optionView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * The root is cast to NestedScrollView only at the end, so a wrong root type is reported only
   * after all six lookups succeed.
   */
  @NonNull
  public static OfferOptionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container_8;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_11;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.option_view;
      // OfferOptionValueView is checked like the platform views, through the cast on assignment.
      OfferOptionValueView optionView = ViewBindings.findChildViewById(rootView, id);
      if (optionView == null) {
        break missingId;
      }

      // Built only when every child was found; the root cast here is the one type check on it.
      return new OfferOptionBinding((NestedScrollView) rootView, image, container, titleText,
          subtitleText, priceText, optionView);
    }
    // id still names the failed lookup when control reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
