/*
 * Binds nine descendant views of a view tree to typed fields, so callers can reach them without
 * repeating lookups. Instances come only from bind, because the constructor is private. bind looks
 * up each id under the given root in a fixed order and throws a NullPointerException naming the
 * first one that is absent. When every view is found, it casts the root to LinearLayout and passes
 * all ten views to the constructor. getRoot later hands back that root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_checkout_certificate.
 */
public final class ItemCheckoutCertificateBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is typed LinearLayout because bind casts the
   * root to that class before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are public and final, so callers read the views directly; the references are fixed once
   * bind builds the instance, though the views themselves stay mutable.
   */
  @NonNull
  public final View vCertificate;

  @NonNull
  public final MaterialButton bConfirmCode;

  @NonNull
  public final TextInputEditText etCode;

  @NonNull
  public final LinearLayout llPhoneVerification;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final MaterialButton bResendCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvPhoneToConfirm;

  private ItemCheckoutCertificateBinding(@NonNull LinearLayout rootView, @NonNull View vCertificate,
      @NonNull MaterialButton bConfirmCode, @NonNull TextInputEditText etCode,
      @NonNull LinearLayout llPhoneVerification, @NonNull TextView tvDescription,
      @NonNull MaterialButton bResendCode, @NonNull TextView tvTitle, @NonNull TextView tvStatus,
      @NonNull TextView tvPhoneToConfirm) {
    this.rootView = rootView;
    this.vCertificate = vCertificate;
    this.bConfirmCode = bConfirmCode;
    this.etCode = etCode;
    this.llPhoneVerification = llPhoneVerification;
    this.tvDescription = tvDescription;
    this.bResendCode = bResendCode;
    this.tvTitle = tvTitle;
    this.tvStatus = tvStatus;
    this.tvPhoneToConfirm = tvPhoneToConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckoutCertificateBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from this labeled block skips the constructor call and falls to the error path, with
    // id still holding the failed lookup; the label and the later String may share a name because
    // Java keeps labels in a separate namespace.
    missingId: {
      id = R.id.v_certificate;
      // findChildViewById searches only the descendants of rootView, never rootView itself, and
      // returns null for every id when rootView is not a ViewGroup, so such a root fails here.
      View vCertificate = ViewBindings.findChildViewById(rootView, id);
      if (vCertificate == null) {
        break missingId;
      }

      id = R.id.b_confirm_code;
      MaterialButton bConfirmCode = ViewBindings.findChildViewById(rootView, id);
      if (bConfirmCode == null) {
        break missingId;
      }

      id = R.id.et_code;
      TextInputEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.ll_phone_verification;
      LinearLayout llPhoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneVerification == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.b_resend_code;
      MaterialButton bResendCode = ViewBindings.findChildViewById(rootView, id);
      if (bResendCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // This is the last of nine lookups, which run in field order; if both tv_status and this
      // view are absent, only tv_status is reported.
      id = R.id.tv_phone_to_confirm;
      TextView tvPhoneToConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneToConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other ViewGroup, even when all nine
      // child lookups succeeded.
      return new ItemCheckoutCertificateBinding((LinearLayout) rootView, vCertificate, bConfirmCode,
          etCode, llPhoneVerification, tvDescription, bResendCode, tvTitle, tvStatus,
          tvPhoneToConfirm);
    }
    // getResourceName returns a name of the form package:id/entry, so an absent et_code yields a
    // message ending in :id/et_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
