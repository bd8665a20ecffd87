/*
 * Binds a button and a text view held under a CoordinatorLayout root, and exposes that root a
 * second time as coordinator. bind finds the button, casts the root, then finds the text, and
 * throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonTextBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  /**
   * The same object as getRoot(): bind assigns the cast root here instead of looking up a child.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextView text;

  private ButtonTextBinding2(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CoordinatorLayout coordinator, @NonNull TextView text) {
    this.rootView = rootView;
    this.button = button;
    this.coordinator = coordinator;
    this.text = text;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTextBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362347;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Sits between the two lookups, so a missing button is reported before the root type is
      // checked. A root that is not a CoordinatorLayout, with the button present, fails with
      // ClassCastException before the text lookup runs.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131364186;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ButtonTextBinding2((CoordinatorLayout) rootView, button, coordinator, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
