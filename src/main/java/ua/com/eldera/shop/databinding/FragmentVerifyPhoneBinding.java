/*
 * Binds layout fragment_verify_phone. From a LinearLayout root it takes a TextInputEditText
 * (et_code), a TextInputLayout (til_code), three TextViews and two MaterialButtons. bind looks up
 * the seven ids in a fixed order and throws a NullPointerException at the first absent one;
 * otherwise it builds the binding through the private constructor. Each field then holds exactly
 * the view found for its id.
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
 * Holds the views of layout fragment_verify_phone.
 */
public final class FragmentVerifyPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * etCode and tilCode are found independently by id; bind does not check how they sit relative to
   * each other in the layout.
   */
  @NonNull
  public final TextInputEditText etCode;

  @NonNull
  public final TextInputLayout tilCode;

  @NonNull
  public final TextView tvNextResendAfter;

  @NonNull
  public final MaterialButton bRequestAgain;

  @NonNull
  public final MaterialButton bConfirm;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTriesLeft;

  /**
   * Parameter order follows the lookups in bind: et_code, til_code, tv_next_resend_after,
   * b_request_again, b_confirm, tv_description, tv_tries_left.
   */
  private FragmentVerifyPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etCode, @NonNull TextInputLayout tilCode,
      @NonNull TextView tvNextResendAfter, @NonNull MaterialButton bRequestAgain,
      @NonNull MaterialButton bConfirm, @NonNull TextView tvDescription,
      @NonNull TextView tvTriesLeft) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.tilCode = tilCode;
    this.tvNextResendAfter = tvNextResendAfter;
    this.bRequestAgain = bRequestAgain;
    this.bConfirm = bConfirm;
    this.tvDescription = tvDescription;
    this.tvTriesLeft = tvTriesLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyPhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every lookup first stores its id, so when a search returns null the break leaves id on that
    // view. For example, with et_code and til_code found but tv_next_resend_after absent, the
    // message names tv_next_resend_after and the four later ids are not searched.
    missingId: {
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

      id = R.id.b_request_again;
      MaterialButton bRequestAgain = ViewBindings.findChildViewById(rootView, id);
      if (bRequestAgain == null) {
        break missingId;
      }

      id = R.id.b_confirm;
      MaterialButton bConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bConfirm == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_tries_left;
      TextView tvTriesLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTriesLeft == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned a view. The root itself must be a
      // LinearLayout for the cast to succeed.
      return new FragmentVerifyPhoneBinding((LinearLayout) rootView, etCode, tilCode,
          tvNextResendAfter, bRequestAgain, bConfirm, tvDescription, tvTriesLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
