/*
 * Binds an item layout rooted at a LinearLayout that holds an icon and a label, found by their
 * R.id constants. bind looks up the icon first and then the label. It throws a
 * NullPointerException naming the first one that is absent, and otherwise casts the root and
 * builds the binding.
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

public final class ProfileRecipients2ItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private ProfileRecipients2ItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout. The cast at the end throws ClassCastException otherwise, but
   * only after both children have been found.
   */
  @NonNull
  public static ProfileRecipients2ItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_2;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon_2);
      if (icon == null) {
        break missingId;
      }
      id = R.id.label_4;
      TextView label = ViewBindings.findChildViewById(rootView, R.id.label_4);
      if (label == null) {
        break missingId;
      }
      return new ProfileRecipients2ItemBinding((LinearLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
