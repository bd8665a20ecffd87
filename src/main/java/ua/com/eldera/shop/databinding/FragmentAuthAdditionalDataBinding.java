/*
 * Holds eighteen views of a form under a LinearLayout root: four TextInputEditText fields with
 * their four TextInputLayout wrappers, two material check boxes with their containers, several
 * text views and a continue button. bind resolves every id in a fixed order and gives up at the
 * first absent one by throwing its resource name. Otherwise it returns a holder whose fields are
 * all non-null. Callers reach the views only through these fields; the class keeps no other state.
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
 * Holds the views of layout fragment_auth_additional_data.
 */
public final class FragmentAuthAdditionalDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialCheckBox, so a view with this id of another class makes the assignment in
   * bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MaterialCheckBox cbPolandTerms;

  @NonNull
  public final MaterialCheckBox cbPolandMarketing;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextView tvUserAgreement;

  /**
   * Bound by its own id separately from tilPhone, so both ids must be present for bind to succeed.
   */
  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final MaterialButton bContinue;

  /**
   * Only the container is bound; anything else inside it besides the fields below is not reachable
   * through this class.
   */
  @NonNull
  public final LinearLayout llPolandTerms;

  @NonNull
  public final TextView tvPolandTerms;

  @NonNull
  public final LinearLayout llPolandMarketing;

  @NonNull
  public final TextView tvPolandMarketing;

  @NonNull
  public final TextView tvPolandMarketingMore;

  @NonNull
  public final TextView tvPolandPrivacy;

  /**
   * Private; the only caller is bind, which passes views already checked for null in the same
   * order as these parameters.
   */
  private FragmentAuthAdditionalDataBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox cbPolandTerms, @NonNull MaterialCheckBox cbPolandMarketing,
      @NonNull TextInputLayout tilPhone, @NonNull TextInputLayout tilEmail,
      @NonNull TextInputLayout tilFirstName, @NonNull TextInputLayout tilLastName,
      @NonNull TextView tvUserAgreement, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etFirstName,
      @NonNull TextInputEditText etLastName, @NonNull MaterialButton bContinue,
      @NonNull LinearLayout llPolandTerms, @NonNull TextView tvPolandTerms,
      @NonNull LinearLayout llPolandMarketing, @NonNull TextView tvPolandMarketing,
      @NonNull TextView tvPolandMarketingMore, @NonNull TextView tvPolandPrivacy) {
    this.rootView = rootView;
    this.cbPolandTerms = cbPolandTerms;
    this.cbPolandMarketing = cbPolandMarketing;
    this.tilPhone = tilPhone;
    this.tilEmail = tilEmail;
    this.tilFirstName = tilFirstName;
    this.tilLastName = tilLastName;
    this.tvUserAgreement = tvUserAgreement;
    this.etPhone = etPhone;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.bContinue = bContinue;
    this.llPolandTerms = llPolandTerms;
    this.tvPolandTerms = tvPolandTerms;
    this.llPolandMarketing = llPolandMarketing;
    this.tvPolandMarketing = tvPolandMarketing;
    this.tvPolandMarketingMore = tvPolandMarketingMore;
    this.tvPolandPrivacy = tvPolandPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks the two check boxes first, then the four layouts, the agreement text, the four edit
   * fields, the button, and the remaining containers and texts; this order decides which id is
   * reported when several are absent.
   */
  @NonNull
  public static FragmentAuthAdditionalDataBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every null lookup breaks out of this labeled block, skipping the return so that control
    // reaches the throw with id set to the absent view.
    missingId: {
      id = R.id.cb_poland_terms;
      MaterialCheckBox cbPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbPolandTerms == null) {
        break missingId;
      }

      id = R.id.cb_poland_marketing;
      MaterialCheckBox cbPolandMarketing = ViewBindings.findChildViewById(rootView, id);
      if (cbPolandMarketing == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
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

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // For instance, when et_phone and et_email are both absent, the seven lookups before this
      // one succeed, this one fails, and the message names et_phone; et_email is never checked.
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

      id = R.id.et_first_name;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.b_continue;
      MaterialButton bContinue = ViewBindings.findChildViewById(rootView, id);
      if (bContinue == null) {
        break missingId;
      }

      id = R.id.ll_poland_terms;
      LinearLayout llPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (llPolandTerms == null) {
        break missingId;
      }

      id = R.id.tv_poland_terms;
      TextView tvPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandTerms == null) {
        break missingId;
      }

      id = R.id.ll_poland_marketing;
      LinearLayout llPolandMarketing = ViewBindings.findChildViewById(rootView, id);
      if (llPolandMarketing == null) {
        break missingId;
      }

      id = R.id.tv_poland_marketing;
      TextView tvPolandMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandMarketing == null) {
        break missingId;
      }

      id = R.id.tv_poland_marketing_more;
      TextView tvPolandMarketingMore = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandMarketingMore == null) {
        break missingId;
      }

      id = R.id.tv_poland_privacy;
      TextView tvPolandPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandPrivacy == null) {
        break missingId;
      }

      // Runs only after all eighteen lookups succeed, and only then casts the root to
      // LinearLayout; arguments follow the constructor order, and since many share a type, a swap
      // would compile yet bind fields to the wrong views.
      return new FragmentAuthAdditionalDataBinding((LinearLayout) rootView, cbPolandTerms,
          cbPolandMarketing, tilPhone, tilEmail, tilFirstName, tilLastName, tvUserAgreement, etPhone,
          etEmail, etFirstName, etLastName, bContinue, llPolandTerms, tvPolandTerms,
          llPolandMarketing, tvPolandMarketing, tvPolandMarketingMore, tvPolandPrivacy);
    }
    // getResourceName maps the numeric id to package:type/entry text, so the message reads Missing
    // required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
