/*
 * Exposes eleven descendants of an inflated LinearLayout root as typed final fields: three
 * TextInputEditText and TextInputLayout pairs, two TextViews, an ImageView and two
 * MaterialButtons. bind resolves them in declared order, each edit text before its layout. It
 * throws on the first id it cannot find, so no partly filled binding is ever returned.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_profile_account.
 */
public final class FragmentProfileAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The editable field and its TextInputLayout are separate references. Text is read from the edit
   * text, while decoration such as an error is set on the layout.
   */
  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputEditText etSecondName;

  @NonNull
  public final TextInputLayout tilSecondName;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView ivPhoneEdit;

  @NonNull
  public final MaterialButton bChangePassword;

  @NonNull
  public final MaterialButton bDeleteAccount;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters pair each edit text with its layout in first, last, second order, matching both the
   * field order and the order in which bind passes them.
   */
  private FragmentProfileAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputLayout tilFirstName,
      @NonNull TextInputEditText etLastName, @NonNull TextInputLayout tilLastName,
      @NonNull TextInputEditText etSecondName, @NonNull TextInputLayout tilSecondName,
      @NonNull TextView hintText, @NonNull ImageView ivPhoneEdit,
      @NonNull MaterialButton bChangePassword, @NonNull MaterialButton bDeleteAccount,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.etFirstName = etFirstName;
    this.tilFirstName = tilFirstName;
    this.etLastName = etLastName;
    this.tilLastName = tilLastName;
    this.etSecondName = etSecondName;
    this.tilSecondName = tilSecondName;
    this.hintText = hintText;
    this.ivPhoneEdit = ivPhoneEdit;
    this.bChangePassword = bChangePassword;
    this.bDeleteAccount = bDeleteAccount;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileAccountBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every lookup below stores its id before searching, which is what lets the single throw after
    // this block report the right view.
    missingId: {
      id = R.id.et_first_name;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.til_first_name;
      // Each view is found by its own id, so finding et_first_name does not mean til_first_name
      // exists.
      TextInputLayout tilFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tilFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.til_last_name;
      TextInputLayout tilLastName = ViewBindings.findChildViewById(rootView, id);
      if (tilLastName == null) {
        break missingId;
      }

      id = R.id.et_second_name;
      TextInputEditText etSecondName = ViewBindings.findChildViewById(rootView, id);
      if (etSecondName == null) {
        break missingId;
      }

      id = R.id.til_second_name;
      TextInputLayout tilSecondName = ViewBindings.findChildViewById(rootView, id);
      if (tilSecondName == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // An ImageView is expected here; any ImageView subclass under iv_phone_edit passes the cast.
      id = R.id.iv_phone_edit;
      ImageView ivPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneEdit == null) {
        break missingId;
      }

      id = R.id.b_change_password;
      MaterialButton bChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (bChangePassword == null) {
        break missingId;
      }

      id = R.id.b_delete_account;
      // Example: a layout missing b_delete_account but containing everything else fails here after
      // nine successful lookups, and title_text is never searched.
      MaterialButton bDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (bDeleteAccount == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Argument order must match the constructor. The three TextInputEditText and three
      // TextInputLayout arguments share types, so a swap would compile unnoticed.
      return new FragmentProfileAccountBinding((LinearLayout) rootView, etFirstName, tilFirstName,
          etLastName, tilLastName, etSecondName, tilSecondName, hintText, ivPhoneEdit,
          bChangePassword, bDeleteAccount, titleText);
    }
    // The message carries the resource name of the missing id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
