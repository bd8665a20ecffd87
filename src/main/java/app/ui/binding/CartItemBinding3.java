/*
 * Binds a small layout with a ConstraintLayout root. It looks up one Button and two TextViews in
 * that order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CartItemBinding3 implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button action;

  public final TextView name;

  public final TextView value;

  private CartItemBinding3(ConstraintLayout rootView, Button action,
      TextView name, TextView value) {
    this.rootView = rootView;
    this.action = action;
    this.name = name;
    this.value = value;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast only after all three lookups pass, so a missing child is reported before a
   * root of the wrong class could raise ClassCastException.
   */
  public static CartItemBinding3 bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // If the name lookup then fails, id already holds 2131364322, which the error text resolves
      // to a resource name.
      id = 2131362365;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = 2131364322;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = 2131364463;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new CartItemBinding3((ConstraintLayout) rootView, action, name, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
