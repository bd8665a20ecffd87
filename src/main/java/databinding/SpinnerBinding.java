/*
 * Wraps a LinearLayout root holding one MaterialAutoCompleteTextView in a typed field, and fails
 * with the resource name of ac_spinner if that child is absent.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout spinner.
 */
public final class SpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView acSpinner;

  private SpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView acSpinner) {
    this.rootView = rootView;
    this.acSpinner = acSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // There is a single lookup, so any break here means ac_spinner was not found under the root.
    missingId: {
      id = R.id.ac_spinner;
      MaterialAutoCompleteTextView acSpinner = ViewBindings.findChildViewById(rootView, id);
      if (acSpinner == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new SpinnerBinding((LinearLayout) rootView, acSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
