/*
 * Binds a LinearLayout root holding an icon and two text views, found through R.id constants. bind
 * looks up the icon, then the subtitle, then the title, and builds the binding only when all three
 * exist. Otherwise it throws a NullPointerException naming the first id that was missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class IconTextPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitleText;

  /**
   * Filled from the view whose id is R.id.total_text.
   */
  @NonNull
  public final TextView titleText;

  private IconTextPairBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextPairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unlike the numeric ids in most bindings here, these lookups use named R.id constants.
      id = R.id.icon_13;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle_text_13;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The two TextView arguments share a type, so only their position ties subtitleText and
      // titleText to their ids.
      return new IconTextPairBinding((LinearLayout) rootView, icon, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
