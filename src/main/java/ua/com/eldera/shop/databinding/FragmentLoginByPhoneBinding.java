/*
 * Binds an inflated fragment_login_by_phone tree. bind looks up nineteen views under the root, of
 * types LinearLayout, TextView, MaterialButton, TextInputLayout and TextInputEditText, and returns
 * them with the LinearLayout root in a holder of final public fields. The lookups run in a fixed
 * order and the first null ends them, so bind either returns a holder with every view present or
 * throws a NullPointerException naming exactly one missing id. Callers must pass an already
 * inflated root; the holder only keeps references and adds no behaviour.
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
 * Holds the views of layout fragment_login_by_phone.
 */
public final class FragmentLoginByPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three LinearLayout sections are looked up by the ids ll_by_sms, ll_confirm_sms and
   * ll_by_password; nothing in this holder changes their visibility.
   */
  @NonNull
  public final LinearLayout llBySms;

  @NonNull
  public final LinearLayout llConfirmSms;

  @NonNull
  public final LinearLayout llByPassword;

  /**
   * errorView, titleView and hintView are typed as TextView, so any view class extending TextView
   * with these ids passes the typed lookup.
   */
  @NonNull
  public final TextView errorView;

  @NonNull
  public final MaterialButton bByPassword;

  @NonNull
  public final TextView titleView;

  /**
   * The edit text and til_sms_code are separate fields, each looked up by its own id, so the
   * layout must give both an id or bind throws.
   */
  @NonNull
  public final TextInputEditText etSmsCode;

  @NonNull
  public final TextView tvSmsTriesLeft;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final MaterialButton bEnterBySms;

  @NonNull
  public final TextInputLayout tilSmsCode;

  @NonNull
  public final MaterialButton bSmsConfirmCode;

  @NonNull
  public final MaterialButton bSmsResendCode;

  @NonNull
  public final LinearLayout llSmsInfo;

  /**
   * etPassword and tilPassword are likewise separate lookups of a TextInputEditText and a
   * TextInputLayout.
   */
  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final MaterialButton bEnterByPassword;

  @NonNull
  public final MaterialButton bBySms;

  @NonNull
  public final TextView tvSmsNextResendAfter;

  /**
   * Takes the nineteen views in the same order bind finds them; it is private, so only bind
   * constructs a holder.
   */
  private FragmentLoginByPhoneBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBySms,
      @NonNull LinearLayout llConfirmSms, @NonNull LinearLayout llByPassword,
      @NonNull TextView errorView, @NonNull MaterialButton bByPassword, @NonNull TextView titleView,
      @NonNull TextInputEditText etSmsCode, @NonNull TextView tvSmsTriesLeft,
      @NonNull TextView hintView, @NonNull MaterialButton bEnterBySms,
      @NonNull TextInputLayout tilSmsCode, @NonNull MaterialButton bSmsConfirmCode,
      @NonNull MaterialButton bSmsResendCode, @NonNull LinearLayout llSmsInfo,
      @NonNull TextInputEditText etPassword, @NonNull TextInputLayout tilPassword,
      @NonNull MaterialButton bEnterByPassword, @NonNull MaterialButton bBySms,
      @NonNull TextView tvSmsNextResendAfter) {
    this.rootView = rootView;
    this.llBySms = llBySms;
    this.llConfirmSms = llConfirmSms;
    this.llByPassword = llByPassword;
    this.errorView = errorView;
    this.bByPassword = bByPassword;
    this.titleView = titleView;
    this.etSmsCode = etSmsCode;
    this.tvSmsTriesLeft = tvSmsTriesLeft;
    this.hintView = hintView;
    this.bEnterBySms = bEnterBySms;
    this.tilSmsCode = tilSmsCode;
    this.bSmsConfirmCode = bSmsConfirmCode;
    this.bSmsResendCode = bSmsResendCode;
    this.llSmsInfo = llSmsInfo;
    this.etPassword = etPassword;
    this.tilPassword = tilPassword;
    this.bEnterByPassword = bEnterByPassword;
    this.bBySms = bBySms;
    this.tvSmsNextResendAfter = tvSmsNextResendAfter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, cast to LinearLayout; the nineteen child views are reached
    // through the fields.
    return rootView;
  }

  @NonNull
  public static FragmentLoginByPhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Nineteen checks share this block, and each sets id before searching, so a break leaves id on
    // the failing view. For example, if tv_sms_tries_left is missing, etSmsCode and the views
    // before it were found, hint_view and later views are never searched, and the message names
    // tv_sms_tries_left.
    missingId: {
      id = R.id.ll_by_sms;
      LinearLayout llBySms = ViewBindings.findChildViewById(rootView, id);
      if (llBySms == null) {
        break missingId;
      }

      id = R.id.ll_confirm_sms;
      LinearLayout llConfirmSms = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmSms == null) {
        break missingId;
      }

      id = R.id.ll_by_password;
      LinearLayout llByPassword = ViewBindings.findChildViewById(rootView, id);
      if (llByPassword == null) {
        break missingId;
      }

      id = R.id.error_view;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.b_by_password;
      MaterialButton bByPassword = ViewBindings.findChildViewById(rootView, id);
      if (bByPassword == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.et_sms_code;
      TextInputEditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.tv_sms_tries_left;
      TextView tvSmsTriesLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsTriesLeft == null) {
        break missingId;
      }

      id = R.id.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.b_enter_by_sms;
      MaterialButton bEnterBySms = ViewBindings.findChildViewById(rootView, id);
      if (bEnterBySms == null) {
        break missingId;
      }

      id = R.id.til_sms_code;
      TextInputLayout tilSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (tilSmsCode == null) {
        break missingId;
      }

      id = R.id.b_sms_confirm_code;
      MaterialButton bSmsConfirmCode = ViewBindings.findChildViewById(rootView, id);
      if (bSmsConfirmCode == null) {
        break missingId;
      }

      // This is a separate lookup from b_sms_confirm_code; both buttons must exist or bind throws.
      id = R.id.b_sms_resend_code;
      MaterialButton bSmsResendCode = ViewBindings.findChildViewById(rootView, id);
      if (bSmsResendCode == null) {
        break missingId;
      }

      id = R.id.ll_sms_info;
      LinearLayout llSmsInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSmsInfo == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.b_enter_by_password;
      MaterialButton bEnterByPassword = ViewBindings.findChildViewById(rootView, id);
      if (bEnterByPassword == null) {
        break missingId;
      }

      // bBySms is found after bByPassword even though both are MaterialButtons; the order only
      // affects which id the error names.
      id = R.id.b_by_sms;
      MaterialButton bBySms = ViewBindings.findChildViewById(rootView, id);
      if (bBySms == null) {
        break missingId;
      }

      // Last lookup; only once it passes does bind build the holder.
      id = R.id.tv_sms_next_resend_after;
      TextView tvSmsNextResendAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsNextResendAfter == null) {
        break missingId;
      }

      // The argument order must match the constructor parameters exactly, since several share a
      // type and a swap would still compile.
      return new FragmentLoginByPhoneBinding((LinearLayout) rootView, llBySms, llConfirmSms,
          llByPassword, errorView, bByPassword, titleView, etSmsCode, tvSmsTriesLeft, hintView,
          bEnterBySms, tilSmsCode, bSmsConfirmCode, bSmsResendCode, llSmsInfo, etPassword,
          tilPassword, bEnterByPassword, bBySms, tvSmsNextResendAfter);
    }
    // id here is the one set just before the failing lookup; getResourceName turns it into the
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
