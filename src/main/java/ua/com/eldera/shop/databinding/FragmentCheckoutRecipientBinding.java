/*
 * Gives typed access to the fourteen required views of the checkout recipient form: name and phone
 * inputs with their wrapping layouts, two buttons and a message row. bind looks each one up by id
 * under the given root in a fixed order and hands the full set to the private constructor. The
 * first view it cannot find aborts the build with a NullPointerException naming that id. Once
 * built, the fields are final and getRoot returns the bound root.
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
 * Holds the views of layout fragment_checkout_recipient.
 */
public final class FragmentCheckoutRecipientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById searches the whole root, so the name inputs are not required to sit inside
   * this container.
   */
  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final ImageView ivRecipientMessageInfo;

  @NonNull
  public final MaterialButton bRecipient;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etFirstName;

  /**
   * The second name has both a wrapping layout and an edit text, and its layout is checked before
   * its input. The last and first name layouts are checked only after the phone input and the
   * apply button.
   */
  @NonNull
  public final TextInputLayout tilSecondName;

  @NonNull
  public final TextInputEditText etSecondName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final MaterialButton bApply;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final LinearLayout llRecipientMessage;

  @NonNull
  public final TextView tvRecipientMessage;

  /**
   * Argument order must match the order used in bind's return. Four TextInputLayout, four
   * TextInputEditText and two MaterialButton parameters share types, so two swapped arguments
   * would still compile but store the wrong view in a field.
   */
  private FragmentCheckoutRecipientBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llName, @NonNull ImageView ivRecipientMessageInfo,
      @NonNull MaterialButton bRecipient, @NonNull TextInputEditText etLastName,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputLayout tilSecondName,
      @NonNull TextInputEditText etSecondName, @NonNull TextInputEditText etPhone,
      @NonNull MaterialButton bApply, @NonNull TextInputLayout tilLastName,
      @NonNull TextInputLayout tilFirstName, @NonNull TextInputLayout tilPhone,
      @NonNull LinearLayout llRecipientMessage, @NonNull TextView tvRecipientMessage) {
    this.rootView = rootView;
    this.llName = llName;
    this.ivRecipientMessageInfo = ivRecipientMessageInfo;
    this.bRecipient = bRecipient;
    this.etLastName = etLastName;
    this.etFirstName = etFirstName;
    this.tilSecondName = tilSecondName;
    this.etSecondName = etSecondName;
    this.etPhone = etPhone;
    this.bApply = bApply;
    this.tilLastName = tilLastName;
    this.tilFirstName = tilFirstName;
    this.tilPhone = tilPhone;
    this.llRecipientMessage = llRecipientMessage;
    this.tvRecipientMessage = tvRecipientMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The order of checks decides which id a broken layout reports. For example, with til_last_name
   * and et_phone both missing, et_phone comes first in the sequence and is the one named, and
   * til_last_name is never searched. A view found with an unexpected class fails at its assignment
   * with a ClassCastException.
   */
  @NonNull
  public static FragmentCheckoutRecipientBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.iv_recipient_message_info;
      ImageView ivRecipientMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivRecipientMessageInfo == null) {
        break missingId;
      }

      id = R.id.b_recipient;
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

      id = R.id.b_apply;
      MaterialButton bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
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

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      // The message container and its text are checked last, so they are reported only when every
      // input and button above was found.
      id = R.id.ll_recipient_message;
      LinearLayout llRecipientMessage = ViewBindings.findChildViewById(rootView, id);
      if (llRecipientMessage == null) {
        break missingId;
      }

      id = R.id.tv_recipient_message;
      TextView tvRecipientMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientMessage == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all fourteen lookups pass; a root of another
      // class throws a ClassCastException here.
      return new FragmentCheckoutRecipientBinding((LinearLayout) rootView, llName,
          ivRecipientMessageInfo, bRecipient, etLastName, etFirstName, tilSecondName, etSecondName,
          etPhone, bApply, tilLastName, tilFirstName, tilPhone, llRecipientMessage,
          tvRecipientMessage);
    }
    // Only a break reaches this line, so id names the lookup that returned null, converted to its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
