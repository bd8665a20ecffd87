/*
 * Binds an information block whose root is a LinearLayout, holding an icon, three text views and
 * the root itself as container. bind resolves the icon, casts the root, then resolves the three
 * text views in ascending id order. The first child that is absent ends the call with a
 * NullPointerException naming its resource, and no partial binding is ever returned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InfoBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView, available publicly, whereas rootView is reachable only
   * through getRoot.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Parameter order matches the field order, and every argument has already been null-checked by
   * bind.
   */
  private InfoBlockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView icon, @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBlockBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      id = 2131363219;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast runs after the icon check, so a missing icon is reported before a wrong root type
      // would be.
      LinearLayout container = (LinearLayout) rootView;

      id = 2131364116;
      // The lookup under this id is assigned to subtitleText and the next one to titleText; to
      // find which layout element fills which field, follow the ids, not the field names.
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364311;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364503;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root is cast again; since the cast to container above already succeeded, this one
      // cannot fail.
      return new InfoBlockBinding((LinearLayout) rootView, container, icon, subtitleText, titleText,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
