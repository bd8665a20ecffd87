/*
 * Binds the account views below a LinearLayout root: an email field and its input layout, a card,
 * title and button for confirming the email, and text views for phone, social links and birthday.
 * The static bind resolves nine ids in the order the fields are declared. It throws a
 * NullPointerException naming the first missing one, so the message names a single view even when
 * several are absent. The constructor only stores the references, all final, and getRoot returns
 * the root that was passed to bind.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout account.
 */
public final class AccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final MaterialCardView cvConfirmEmail;

  @NonNull
  public final TextView tvConfirmEmailTitle;

  @NonNull
  public final MaterialButton bConfirmEmail;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSocialLinks;

  @NonNull
  public final TextView tvBirthday;

  /**
   * This constructor is private so that every instance comes from bind with nine checked, non-null
   * children. Its argument order matches the lookup order in bind.
   */
  private AccountBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextInputEditText etEmail, @NonNull TextInputLayout tilEmail,
      @NonNull MaterialCardView cvConfirmEmail, @NonNull TextView tvConfirmEmailTitle,
      @NonNull MaterialButton bConfirmEmail, @NonNull TextView tvPhone,
      @NonNull TextView tvSocialLinks, @NonNull TextView tvBirthday) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.etEmail = etEmail;
    this.tilEmail = tilEmail;
    this.cvConfirmEmail = cvConfirmEmail;
    this.tvConfirmEmailTitle = tvConfirmEmailTitle;
    this.bConfirmEmail = bConfirmEmail;
    this.tvPhone = tvPhone;
    this.tvSocialLinks = tvSocialLinks;
    this.tvBirthday = tvBirthday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The nine lookups do not depend on each other, so their order only decides which missing id
    // is reported. For example, if both et_email and tv_birthday are absent, the message names
    // et_email.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      // The edit text and its input layout are found separately by their own ids, so each must
      // carry its id in the layout.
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

      id = R.id.cv_confirm_email;
      MaterialCardView cvConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvConfirmEmail == null) {
        break missingId;
      }

      id = R.id.tv_confirm_email_title;
      TextView tvConfirmEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmEmailTitle == null) {
        break missingId;
      }

      id = R.id.b_confirm_email;
      MaterialButton bConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (bConfirmEmail == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_social_links;
      TextView tvSocialLinks = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialLinks == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      // This is reached only after all nine checks pass, and the cast requires the root itself to
      // be a LinearLayout.
      return new AccountBinding((LinearLayout) rootView, llBackground, etEmail, tilEmail,
          cvConfirmEmail, tvConfirmEmailTitle, bConfirmEmail, tvPhone, tvSocialLinks, tvBirthday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
