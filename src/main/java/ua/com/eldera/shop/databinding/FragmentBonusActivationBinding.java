/*
 * Binds the fragment_bonus_activation layout: a phone entry field, its TextInputLayout wrapper and
 * a button, all under a LinearLayout root. bind finds each child by id in a fixed order and hands
 * them to the private constructor, which stores them in final fields.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_bonus_activation.
 */
public final class FragmentBonusActivationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView etPhone;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final MaterialButton button;

  private FragmentBonusActivationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView etPhone, @NonNull TextInputLayout tilPhone,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.tilPhone = tilPhone;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run et_phone, til_phone, button; the first missing id stops the rest, so a layout
   * lacking til_phone reports that id even if button is also gone.
   */
  @NonNull
  public static FragmentBonusActivationBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // et_phone is looked up before its wrapper til_phone, but both are searched from rootView,
      // so this order does not depend on how the two are nested.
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

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type throws ClassCastException.
      return new FragmentBonusActivationBinding((LinearLayout) rootView, etPhone, tilPhone, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
