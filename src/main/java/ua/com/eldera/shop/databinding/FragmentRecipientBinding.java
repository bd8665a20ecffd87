/*
 * Finds the root and eleven child views of the fragment_recipient layout once, by resource id, and
 * keeps them in final fields. Callers get the form's input views from these fields: text layouts,
 * edit texts, a check box and a button. The static bind method is the only way to build an
 * instance. It checks the ids in a fixed order, and the first one it cannot find under the root
 * ends the call with a NullPointerException naming that id. getRoot returns the root that bind was
 * given.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_recipient.
 */
public final class FragmentRecipientBinding implements ViewBinding {
  /**
   * The root is the view given to bind, cast rather than looked up, so the layout's top view must
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final LinearLayout extraRow;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputLayout tilSecondName;

  @NonNull
  public final TextInputEditText etSecondName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final MaterialButton bApply;

  /**
   * The parameter order must match the argument order in bind exactly; several parameters share a
   * type, so a swapped pair would still compile but put a view in the wrong field.
   */
  private FragmentRecipientBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout tilLastName, @NonNull LinearLayout extraRow,
      @NonNull TextInputLayout tilFirstName, @NonNull TextInputEditText etLastName,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputLayout tilSecondName,
      @NonNull TextInputEditText etSecondName, @NonNull TextInputEditText etPhone,
      @NonNull TextInputLayout tilPhone, @NonNull CheckBox agreeCheckBox,
      @NonNull MaterialButton bApply) {
    this.rootView = rootView;
    this.tilLastName = tilLastName;
    this.extraRow = extraRow;
    this.tilFirstName = tilFirstName;
    this.etLastName = etLastName;
    this.etFirstName = etFirstName;
    this.tilSecondName = tilSecondName;
    this.etSecondName = etSecondName;
    this.etPhone = etPhone;
    this.tilPhone = tilPhone;
    this.agreeCheckBox = agreeCheckBox;
    this.bApply = bApply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each TextInputLayout and its TextInputEditText are looked up by their own ids, so no field is
   * taken from another; both views of a pair must be present for bind to succeed.
   */
  @NonNull
  public static FragmentRecipientBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from any step skips the return and falls through to the throw after the block, with
    // id holding the id that was not found.
    missingId: {
      id = R.id.til_last_name;
      TextInputLayout tilLastName = ViewBindings.findChildViewById(rootView, id);
      if (tilLastName == null) {
        break missingId;
      }

      id = R.id.extra_row;
      LinearLayout extraRow = ViewBindings.findChildViewById(rootView, id);
      if (extraRow == null) {
        break missingId;
      }

      id = R.id.til_first_name;
      TextInputLayout tilFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tilFirstName == null) {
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

      id = R.id.til_second_name;
      TextInputLayout tilSecondName = ViewBindings.findChildViewById(rootView, id);
      if (tilSecondName == null) {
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

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.agree_check_box;
      CheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.b_apply;
      MaterialButton bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast fails with ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentRecipientBinding((LinearLayout) rootView, tilLastName, extraRow,
          tilFirstName, etLastName, etFirstName, tilSecondName, etSecondName, etPhone, tilPhone,
          agreeCheckBox, bApply);
    }
    // For example, if agree_check_box is absent, the break leaves id as R.id.agree_check_box and
    // the message ends with a name of the form package:id/agree_check_box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
