/*
 * Binds the item_wheels layout: an error text and a values container under a LinearLayout root.
 * bind finds tv_sizes_error and then rg_values, and throws naming the first one absent. Otherwise
 * it returns a holder of both views with the root.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_wheels.
 */
public final class RadioGroupTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSizesError;

  @NonNull
  public final LinearLayout rgValues;

  private RadioGroupTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSizesError, @NonNull LinearLayout rgValues) {
    this.rootView = rootView;
    this.tvSizesError = tvSizesError;
    this.rgValues = rgValues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rg_values is typed as a LinearLayout, so any LinearLayout or subclass under that id passes.
   * Another container type makes the assignment throw ClassCastException.
   */
  @NonNull
  public static RadioGroupTextBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_sizes_error;
      TextView tvSizesError = ViewBindings.findChildViewById(rootView, id);
      if (tvSizesError == null) {
        break missingId;
      }

      id = R.id.rg_values;
      LinearLayout rgValues = ViewBindings.findChildViewById(rootView, id);
      if (rgValues == null) {
        break missingId;
      }

      // Fails with ClassCastException here unless the root is a LinearLayout.
      return new RadioGroupTextBinding((LinearLayout) rootView, tvSizesError, rgValues);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
