/*
 * Binds a LinearLayout-rooted view tree holding one MaterialButton, bButton, found by the b_button
 * id. bind returns the binding when that button exists and otherwise throws a NullPointerException
 * naming b_button.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout filter_show_more_layout.
 */
public final class FilterShowMoreLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bButton;

  /**
   * Private, so bind's null check on bButton always comes before construction.
   */
  private FilterShowMoreLayoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bButton) {
    this.rootView = rootView;
    this.bButton = bButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterShowMoreLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_button;
      MaterialButton bButton = ViewBindings.findChildViewById(rootView, id);
      if (bButton == null) {
        break missingId;
      }

      // Reached only after b_button is found; the cast of rootView then throws ClassCastException
      // if the root is not a LinearLayout.
      return new FilterShowMoreLayoutBinding((LinearLayout) rootView, bButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
