/*
 * Binds a LinearLayout root to the b_outlined MaterialButton inside it; bind returns the binding
 * when that button is found and otherwise throws a NullPointerException with its resource name.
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
 * Holds the views of layout item_button.
 */
public final class ItemButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bOutlined;

  private ItemButtonBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bOutlined) {
    this.rootView = rootView;
    this.bOutlined = bOutlined;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // With one lookup, the break can only leave id at b_outlined.
    missingId: {
      id = R.id.b_outlined;
      MaterialButton bOutlined = ViewBindings.findChildViewById(rootView, id);
      if (bOutlined == null) {
        break missingId;
      }

      // Even when the button is found, a root of another class still fails here with
      // ClassCastException.
      return new ItemButtonBinding((LinearLayout) rootView, bOutlined);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
