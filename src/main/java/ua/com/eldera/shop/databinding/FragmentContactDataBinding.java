/*
 * Gives typed access to the contact data form: a locality chooser, last name, first name and phone
 * inputs with their three text input layouts, and a continue button. Instances come from bind,
 * either directly on an existing root or through the inflate methods, which create
 * fragment_contact_data first. bind searches for all eight views in the order the fields are
 * declared and stops at the first absent one with a NullPointerException naming it.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

/**
 * Holds the views of layout fragment_contact_data.
 */
public final class FragmentContactDataBinding implements ViewBinding {
  /**
   * The root handed to bind and returned unchanged by getRoot; every other field here was found
   * among its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChooseLocalityView vChooseCity;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etFirstName;

  /**
   * Declared as MaterialAutoCompleteTextView, unlike the two name inputs. The view with id
   * et_phone must be of that class or a subclass, or assigning the generic lookup result throws
   * ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etPhone;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final MaterialButton bContinue;

  private FragmentContactDataBinding(@NonNull LinearLayout rootView, @NonNull ChooseLocalityView vChooseCity, @NonNull TextInputEditText etLastName, @NonNull TextInputEditText etFirstName, @NonNull MaterialAutoCompleteTextView etPhone, @NonNull TextInputLayout tilFirstName, @NonNull TextInputLayout tilLastName, @NonNull TextInputLayout tilPhone, @NonNull MaterialButton bContinue) {
    this.rootView = rootView;
    this.vChooseCity = vChooseCity;
    this.etLastName = etLastName;
    this.etFirstName = etFirstName;
    this.etPhone = etPhone;
    this.tilFirstName = tilFirstName;
    this.tilLastName = tilLastName;
    this.tilPhone = tilPhone;
    this.bContinue = bContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_contact_data using parent only for layout parameters, attaches the root by
   * hand when asked, and binds the result. Passing true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static FragmentContactDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contact_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactDataBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Eight lookups, each guarded: the first null breaks out with id naming that view, so a layout
    // missing both et_phone and b_continue reports only et_phone.
    missingId: {
      id = R.id.v_choose_city;
      ChooseLocalityView vChooseCity = ViewBindings.findChildViewById(rootView, id);
      if (vChooseCity == null) {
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

      id = R.id.et_phone;
      MaterialAutoCompleteTextView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.til_first_name;
      TextInputLayout tilFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tilFirstName == null) {
        break missingId;
      }

      id = R.id.til_last_name;
      TextInputLayout tilLastName = ViewBindings.findChildViewById(rootView, id);
      if (tilLastName == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.b_continue;
      MaterialButton bContinue = ViewBindings.findChildViewById(rootView, id);
      if (bContinue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups succeed, so a root of
      // another class passes every lookup and then fails with ClassCastException.
      return new FragmentContactDataBinding((LinearLayout) rootView, vChooseCity, etLastName, etFirstName, etPhone, tilFirstName, tilLastName, tilPhone, bContinue);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
