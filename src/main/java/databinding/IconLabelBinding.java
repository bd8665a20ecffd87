/*
 * Exposes a FrameLayout container, a TextView label and an ImageView icon under a LinearLayout
 * root. bind looks them up in that order and builds the binding through the private constructor
 * only when all three are present. The first missing one ends the search, and its id is reported.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout icon_label.
 */
public final class IconLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView icon;

  private IconLabelBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView label, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // For example, a layout with container and icon but no label breaks at the second check and
    // the message names label; icon is never looked up.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // getRoot returns this LinearLayout, which is the same view that was passed to bind.
      return new IconLabelBinding((LinearLayout) rootView, container, label, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
