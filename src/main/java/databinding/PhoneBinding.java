/*
 * Wraps the phone layout, which holds a TextInputLayout and a MaterialAutoCompleteTextView. bind
 * finds both below the root and returns them together, or throws a NullPointerException naming
 * whichever id is absent first.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout phone.
 */
public final class PhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a MaterialAutoCompleteTextView under et_phone, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etPhone;

  @NonNull
  public final TextInputLayout tilPhone;

  private PhoneBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView etPhone, @NonNull TextInputLayout tilPhone) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.tilPhone = tilPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks et_phone before til_phone, so when both are missing the message names et_phone.
   */
  @NonNull
  public static PhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.et_phone;
      MaterialAutoCompleteTextView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      // Built only once both views were found; the cast requires the root to be a LinearLayout.
      return new PhoneBinding((LinearLayout) rootView, etPhone, tilPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
