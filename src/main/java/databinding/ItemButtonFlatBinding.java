/*
 * Wraps a LinearLayout root whose one bound child is the b_flat MaterialButton. bind finds it
 * below the root and fails with a NullPointerException naming b_flat if it is missing.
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
 * Holds the views of layout item_button_flat.
 */
public final class ItemButtonFlatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bFlat;

  private ItemButtonFlatBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bFlat) {
    this.rootView = rootView;
    this.bFlat = bFlat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonFlatBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The lookup returns null when no child under the root carries b_flat, and that null is what
    // sends control to the error below.
    missingId: {
      id = R.id.b_flat;
      MaterialButton bFlat = ViewBindings.findChildViewById(rootView, id);
      if (bFlat == null) {
        break missingId;
      }

      // getRoot hands back this cast root, so callers get the LinearLayout type without casting.
      return new ItemButtonFlatBinding((LinearLayout) rootView, bFlat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
