/*
 * Binds a LinearLayout root to its single b_clear MaterialButton, which bind must find beneath the
 * root or else throw a NullPointerException naming b_clear.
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
 * Holds the views of layout history_clear.
 */
public final class HistoryClearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bClear;

  private HistoryClearBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bClear) {
    this.rootView = rootView;
    this.bClear = bClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryClearBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Only b_clear is looked up, so id is always R.id.b_clear when a break reaches the error path.
    missingId: {
      id = R.id.b_clear;
      MaterialButton bClear = ViewBindings.findChildViewById(rootView, id);
      if (bClear == null) {
        break missingId;
      }

      // Views are found before the root is cast, so a root of another class fails only after
      // b_clear has been found.
      return new HistoryClearBinding((LinearLayout) rootView, bClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
