/*
 * Wraps a view tree whose root is a LinearLayout and exposes its single required TextView, so
 * callers look it up by id only once. The static bind is the only entry point. It resolves the
 * child, then hands it and the cast root to the private constructor, or throws with the missing
 * view's resource name.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_value.
 */
public final class ItemValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvValue;

  private ItemValueBinding(@NonNull LinearLayout rootView, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemValueBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labeled block lets a failed lookup jump straight to the shared error path after it, with
    // id still holding the id that was not found.
    missingId: {
      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, and no instance is
      // created in that case.
      return new ItemValueBinding((LinearLayout) rootView, tvValue);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form, for example one
    // ending in "id/tv_value", so the exception message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
