/*
 * Binds a LinearLayout row with an icon, a LoadableImageView, a RadioButton and a title text view,
 * and exposes the row itself as container. bind fetches the children in a fixed order, casting the
 * root between the image and radio lookups. It throws a NullPointerException naming the first id
 * it fails to find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.LoadableImageView;

public final class RadioItemBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView title;

  private RadioItemBinding2(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LoadableImageView image, @NonNull LinearLayout container,
      @NonNull RadioButton radioButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.image = image;
    this.container = container;
    this.radioButton = radioButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioItemBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = 2131363224;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363234;
      // LoadableImageView is the inferred target type, so a plain view with this id throws
      // ClassCastException here instead of being reported as missing.
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here, after the icon and image are found but
      // before the radio button is looked up.
      LinearLayout container = (LinearLayout) rootView;

      id = 2131363727;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = 2131364503;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the root is cast once more for the private field
      // and is the same object as container.
      return new RadioItemBinding2((LinearLayout) rootView, icon, image, container, radioButton,
          title);
    }
    // id holds the value assigned just before the failed lookup, e.g. the radio button id when
    // only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
