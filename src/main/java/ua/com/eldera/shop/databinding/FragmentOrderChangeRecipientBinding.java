/*
 * Binds the fragment_order_change_recipient layout by finding eleven child views under a given
 * root and keeping them, with the root, in final public fields. The constructor is private, so the
 * static bind method is the only way to build an instance, and the layout must already be inflated
 * before its root is passed in. Lookups run in a fixed order and stop at the first missing view,
 * so the error names only that one id even when several views are absent.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_order_change_recipient.
 */
public final class FragmentOrderChangeRecipientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bRecipient;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etSecondName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilSecondName;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MaterialButton bApply;

  private FragmentOrderChangeRecipientBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bRecipient, @NonNull TextInputEditText etLastName,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputEditText etSecondName,
      @NonNull TextInputEditText etPhone, @NonNull TextInputLayout tilLastName,
      @NonNull TextInputLayout tilFirstName, @NonNull TextInputLayout tilSecondName,
      @NonNull TextInputLayout tilPhone, @NonNull LinearLayout container,
      @NonNull MaterialButton bApply) {
    this.rootView = rootView;
    this.bRecipient = bRecipient;
    this.etLastName = etLastName;
    this.etFirstName = etFirstName;
    this.etSecondName = etSecondName;
    this.etPhone = etPhone;
    this.tilLastName = tilLastName;
    this.tilFirstName = tilFirstName;
    this.tilSecondName = tilSecondName;
    this.tilPhone = tilPhone;
    this.container = container;
    this.bApply = bApply;
  }

  /**
   * Returns the same LinearLayout reference that was passed to bind, so the binding and its caller
   * share one view tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches run in declaration order, b_recipient first and b_apply last; a root missing both
   * et_first_name and til_phone reports et_first_name, because the break happens there before
   * til_phone is ever searched.
   */
  @NonNull
  public static FragmentOrderChangeRecipientBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_recipient;
      // findChildViewById is generic, so its result is cast to MaterialButton at this assignment;
      // a view of another type under this id throws ClassCastException here rather than returning
      // null.
      MaterialButton bRecipient = ViewBindings.findChildViewById(rootView, id);
      if (bRecipient == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_second_name;
      TextInputEditText etSecondName = ViewBindings.findChildViewById(rootView, id);
      if (etSecondName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.til_last_name;
      TextInputLayout tilLastName = ViewBindings.findChildViewById(rootView, id);
      if (tilLastName == null) {
        break missingId;
      }

      id = R.id.til_first_name;
      TextInputLayout tilFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tilFirstName == null) {
        break missingId;
      }

      id = R.id.til_second_name;
      TextInputLayout tilSecondName = ViewBindings.findChildViewById(rootView, id);
      if (tilSecondName == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.b_apply;
      MaterialButton bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout is checked only here, so a root of another type
      // throws ClassCastException after all eleven lookups have passed.
      return new FragmentOrderChangeRecipientBinding((LinearLayout) rootView, bRecipient, etLastName,
          etFirstName, etSecondName, etPhone, tilLastName, tilFirstName, tilSecondName, tilPhone,
          container, bApply);
    }
    // Turns the numeric id of the failed lookup into its resource name; for example, a missing
    // et_phone gives a message ending in id/et_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
