/*
 * Binds a row layout whose root is a LinearLayout and which contains an icon, a nested container
 * and a title. The static bind method looks up the three children in order and either builds the
 * binding through the private constructor or throws, naming the first id that was not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class PhotoRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  private PhotoRowBinding(
      @NonNull LinearLayout root,
      @NonNull ImageView icon,
      @NonNull LinearLayout container,
      @NonNull TextView title) {
    this.root = root;
    this.icon = icon;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Checks icon, container and title in that order and stops at the first absent one. The root is
   * cast to LinearLayout only after all three are found, so a wrong root type shows up as
   * ClassCastException at the return.
   */
  @NonNull
  public static PhotoRowBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    missingId: {
      id = 2131363181;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363473;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131364503;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PhotoRowBinding((LinearLayout) rootView, icon, container, title);
    }
    // Reached only through a break; id is the id of the lookup that just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
