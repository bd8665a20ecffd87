/*
 * Binds a row rooted at a LinearLayout with two text views and a divider view. bind looks them up
 * by fixed numeric IDs in order and throws a NullPointerException naming the first one missing.
 * Otherwise it casts the root and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleValueBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * Typed only as View, so bind does not require any particular widget class for the divider.
   */
  @NonNull
  public final View divider;

  private TitleValueBinding2(@NonNull LinearLayout rootView, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull View divider) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleValueBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example of the error path: if both labels are found but the divider is not, id holds
      // 2131364669 at the break, and that resource's name ends up in the message.
      id = 2131364128;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, 2131364128);
      if (firstLabel == null) {
        break missingId;
      }
      id = 2131364503;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, 2131364503);
      if (secondLabel == null) {
        break missingId;
      }
      id = 2131364669;
      View divider = ViewBindings.findChildViewById(rootView, 2131364669);
      if (divider == null) {
        break missingId;
      }
      return new TitleValueBinding2((LinearLayout) rootView, firstLabel, secondLabel, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
