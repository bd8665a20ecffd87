/*
 * Exposes the b_by_number MaterialButton of a LinearLayout root. bind looks it up among the root's
 * children and builds the binding from the root and the button. Otherwise it throws a
 * NullPointerException whose message carries the button id's resource name.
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
 * Holds the views of layout item_button_linear.
 */
public final class ItemButtonLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bByNumber;

  private ItemButtonLinearBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bByNumber) {
    this.rootView = rootView;
    this.bByNumber = bByNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonLinearBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The label marks where a failed lookup exits, jumping past the return to the error path.
    missingId: {
      id = R.id.b_by_number;
      MaterialButton bByNumber = ViewBindings.findChildViewById(rootView, id);
      if (bByNumber == null) {
        break missingId;
      }

      // This is reached only with a non-null button, which the final field then holds for the
      // binding's life.
      return new ItemButtonLinearBinding((LinearLayout) rootView, bByNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
