/*
 * Binds a LinearLayout root with two views: an input field under et_reason and a TextInputLayout
 * under til_reason. bind looks up the edit text before the layout, so a root missing both reports
 * et_reason. On success, both views go to the private constructor along with the root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_delete_account_reason_input.
 */
public final class ItemDeleteAccountReasonInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etReason;

  @NonNull
  public final TextInputLayout tilReason;

  private ItemDeleteAccountReasonInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etReason, @NonNull TextInputLayout tilReason) {
    this.rootView = rootView;
    this.etReason = etReason;
    this.tilReason = tilReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeleteAccountReasonInputBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.et_reason;
      TextInputEditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
        break missingId;
      }

      id = R.id.til_reason;
      // This lookup starts again from the root rather than from etReason, so this code does not
      // check that the edit text sits inside this TextInputLayout.
      TextInputLayout tilReason = ViewBindings.findChildViewById(rootView, id);
      if (tilReason == null) {
        break missingId;
      }

      return new ItemDeleteAccountReasonInputBinding((LinearLayout) rootView, etReason, tilReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
