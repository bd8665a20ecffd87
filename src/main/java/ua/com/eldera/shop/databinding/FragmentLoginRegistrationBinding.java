/*
 * Gives typed access to the views of the fragment_login_registration layout. The static bind takes
 * an already inflated root view and looks up each required child by resource id, in a fixed order.
 * Only if every lookup succeeds does it pass them all to the private constructor. The first
 * missing id aborts with a NullPointerException naming that id. The resulting object only holds
 * the references, and getRoot returns the root as a LinearLayout.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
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
 * Holds the views of layout fragment_login_registration.
 */
public final class FragmentLoginRegistrationBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, narrowed to LinearLayout; kept private and exposed
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bRegister;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final MaterialButton bConfirmCode;

  @NonNull
  public final MaterialButton bResendCode;

  @NonNull
  public final LinearLayout llSmsInfo;

  @NonNull
  public final TextInputEditText etCode;

  @NonNull
  public final TextInputLayout tilCode;

  @NonNull
  public final TextView tvNextResendAfter;

  @NonNull
  public final LinearLayout llRegister;

  @NonNull
  public final LinearLayout llConfirmSms;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFirst;

  /**
   * Private so that bind is the only way to build an instance, which means every field has passed
   * its null check by the time a caller sees it.
   */
  private FragmentLoginRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bRegister, @NonNull TextView textFifth,
      @NonNull MaterialButton bConfirmCode, @NonNull MaterialButton bResendCode,
      @NonNull LinearLayout llSmsInfo, @NonNull TextInputEditText etCode,
      @NonNull TextInputLayout tilCode, @NonNull TextView tvNextResendAfter,
      @NonNull LinearLayout llRegister, @NonNull LinearLayout llConfirmSms,
      @NonNull TextView textThird, @NonNull TextView textFirst) {
    this.rootView = rootView;
    this.bRegister = bRegister;
    this.textFifth = textFifth;
    this.bConfirmCode = bConfirmCode;
    this.bResendCode = bResendCode;
    this.llSmsInfo = llSmsInfo;
    this.etCode = etCode;
    this.tilCode = tilCode;
    this.tvNextResendAfter = tvNextResendAfter;
    this.llRegister = llRegister;
    this.llConfirmSms = llConfirmSms;
    this.textThird = textThird;
    this.textFirst = textFirst;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a root whose children carry all twelve ids below; this method does no inflating, so the
   * caller must inflate the layout first.
   */
  @NonNull
  public static FragmentLoginRegistrationBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each lookup stores its id first, so a break out of this labelled block leaves id holding the
    // one that failed. Checks run top to bottom and stop at the first miss. For example, if
    // b_register is found but text_fifth is not, the block breaks with id equal to R.id.text_fifth
    // and the remaining ten ids are never looked up.
    missingId: {
      id = R.id.b_register;
      // The generic lookup is cast to the type of the local it is assigned to, so a view found
      // under this id that is not a MaterialButton fails with a ClassCastException here rather
      // than a null.
      MaterialButton bRegister = ViewBindings.findChildViewById(rootView, id);
      if (bRegister == null) {
        break missingId;
      }

      id = R.id.text_fifth;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.b_confirm_code;
      MaterialButton bConfirmCode = ViewBindings.findChildViewById(rootView, id);
      if (bConfirmCode == null) {
        break missingId;
      }

      id = R.id.b_resend_code;
      MaterialButton bResendCode = ViewBindings.findChildViewById(rootView, id);
      if (bResendCode == null) {
        break missingId;
      }

      id = R.id.ll_sms_info;
      LinearLayout llSmsInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSmsInfo == null) {
        break missingId;
      }

      id = R.id.et_code;
      TextInputEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.til_code;
      TextInputLayout tilCode = ViewBindings.findChildViewById(rootView, id);
      if (tilCode == null) {
        break missingId;
      }

      id = R.id.tv_next_resend_after;
      TextView tvNextResendAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvNextResendAfter == null) {
        break missingId;
      }

      id = R.id.ll_register;
      LinearLayout llRegister = ViewBindings.findChildViewById(rootView, id);
      if (llRegister == null) {
        break missingId;
      }

      id = R.id.ll_confirm_sms;
      LinearLayout llConfirmSms = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmSms == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The root itself is cast, not
      // looked up, so a root that is not a LinearLayout throws ClassCastException at this point.
      return new FragmentLoginRegistrationBinding((LinearLayout) rootView, bRegister, textFifth,
          bConfirmCode, bResendCode, llSmsInfo, etCode, tilCode, tvNextResendAfter, llRegister,
          llConfirmSms, textThird, textFirst);
    }
    // Turns the failing id into its resource name for the message. The label and this local share
    // the name missingId, which Java allows because labels and variables live in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
