/*
 * Ties the sign-up layout's root LinearLayout to twenty-one child views: name, phone, email and
 * password fields with their input layouts, a password hint, the sign-up button, the user
 * agreement text, and a group of Poland terms, marketing and privacy views. bind looks each id up
 * under the root in a fixed order. When every lookup succeeds, bind passes all the views to the
 * private constructor, which stores them in public final fields. The first id that is not found
 * ends the search with a NullPointerException that names it. getRoot returns the bound root
 * unchanged.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_sign_up.
 */
public final class FragmentSignUpBinding implements ViewBinding {
  /**
   * The same view bind received, kept as LinearLayout after the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The first id bind searches, so a root with none of these children is reported as missing
   * cb_poland_terms.
   */
  @NonNull
  public final MaterialCheckBox cbPolandTerms;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilPhone;

  /**
   * The Poland containers are required like every other child: a layout without them fails bind
   * rather than leaving these fields null.
   */
  @NonNull
  public final LinearLayout llPolandTerms;

  @NonNull
  public final LinearLayout llPolandMarketing;

  @NonNull
  public final TextView tvPolandPrivacy;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextView tvPasswordHint;

  @NonNull
  public final MaterialButton bSignUp;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvPolandTerms;

  @NonNull
  public final TextView tvPolandMarketing;

  @NonNull
  public final MaterialCheckBox cbPolandMarketing;

  @NonNull
  public final TextView tvPolandMarketingMore;

  /**
   * Arguments are assigned by position only; two of the same type, such as etLastName and
   * etFirstName, could be swapped in the call from bind and still compile, crossing the fields.
   */
  private FragmentSignUpBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox cbPolandTerms, @NonNull TextInputLayout tilLastName,
      @NonNull TextInputLayout tilFirstName, @NonNull TextInputLayout tilPhone,
      @NonNull LinearLayout llPolandTerms, @NonNull LinearLayout llPolandMarketing,
      @NonNull TextView tvPolandPrivacy, @NonNull TextInputEditText etLastName,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etEmail, @NonNull TextInputLayout tilEmail,
      @NonNull TextInputEditText etPassword, @NonNull TextInputLayout tilPassword,
      @NonNull TextView tvPasswordHint, @NonNull MaterialButton bSignUp,
      @NonNull TextView tvUserAgreement, @NonNull TextView tvPolandTerms,
      @NonNull TextView tvPolandMarketing, @NonNull MaterialCheckBox cbPolandMarketing,
      @NonNull TextView tvPolandMarketingMore) {
    this.rootView = rootView;
    this.cbPolandTerms = cbPolandTerms;
    this.tilLastName = tilLastName;
    this.tilFirstName = tilFirstName;
    this.tilPhone = tilPhone;
    this.llPolandTerms = llPolandTerms;
    this.llPolandMarketing = llPolandMarketing;
    this.tvPolandPrivacy = tvPolandPrivacy;
    this.etLastName = etLastName;
    this.etFirstName = etFirstName;
    this.etPhone = etPhone;
    this.etEmail = etEmail;
    this.tilEmail = tilEmail;
    this.etPassword = etPassword;
    this.tilPassword = tilPassword;
    this.tvPasswordHint = tvPasswordHint;
    this.bSignUp = bSignUp;
    this.tvUserAgreement = tvUserAgreement;
    this.tvPolandTerms = tvPolandTerms;
    this.tvPolandMarketing = tvPolandMarketing;
    this.cbPolandMarketing = cbPolandMarketing;
    this.tvPolandMarketingMore = tvPolandMarketingMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order below, and each sets id first so the throw after the block can name
   * the view that was absent. Only that first missing view is reported; any later missing ones
   * surface one at a time on later runs.
   */
  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // findChildViewById is generic, so a view found under this id that is not a MaterialCheckBox
      // fails the assignment with a ClassCastException rather than returning null.
      id = R.id.cb_poland_terms;
      MaterialCheckBox cbPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbPolandTerms == null) {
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

      // The Poland group is not optional here: if ll_poland_terms is missing, the search stops and
      // none of the later fields are looked up.
      id = R.id.ll_poland_terms;
      LinearLayout llPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (llPolandTerms == null) {
        break missingId;
      }

      id = R.id.ll_poland_marketing;
      LinearLayout llPolandMarketing = ViewBindings.findChildViewById(rootView, id);
      if (llPolandMarketing == null) {
        break missingId;
      }

      id = R.id.tv_poland_privacy;
      TextView tvPolandPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandPrivacy == null) {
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
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      // The same R.id.et_password constant is searched only under this root, so a view with that
      // id in another layout does not satisfy the lookup.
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

      // Typed as TextView, so any TextView subclass carrying this id is accepted.
      id = R.id.tv_password_hint;
      TextView tvPasswordHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordHint == null) {
        break missingId;
      }

      id = R.id.b_sign_up;
      MaterialButton bSignUp = ViewBindings.findChildViewById(rootView, id);
      if (bSignUp == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_poland_terms;
      TextView tvPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandTerms == null) {
        break missingId;
      }

      id = R.id.tv_poland_marketing;
      TextView tvPolandMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandMarketing == null) {
        break missingId;
      }

      id = R.id.cb_poland_marketing;
      MaterialCheckBox cbPolandMarketing = ViewBindings.findChildViewById(rootView, id);
      if (cbPolandMarketing == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all twenty-one views were found.
      id = R.id.tv_poland_marketing_more;
      TextView tvPolandMarketingMore = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandMarketingMore == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the root of this layout is one; a different root type
      // throws ClassCastException here.
      return new FragmentSignUpBinding((LinearLayout) rootView, cbPolandTerms, tilLastName,
          tilFirstName, tilPhone, llPolandTerms, llPolandMarketing, tvPolandPrivacy, etLastName,
          etFirstName, etPhone, etEmail, tilEmail, etPassword, tilPassword, tvPasswordHint, bSignUp,
          tvUserAgreement, tvPolandTerms, tvPolandMarketing, cbPolandMarketing,
          tvPolandMarketingMore);
    }
    // id still holds the value set just before the failed lookup; for a missing et_phone the
    // message ends with ua.com.eldera.shop:id/et_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
