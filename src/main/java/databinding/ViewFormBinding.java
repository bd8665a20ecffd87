/*
 * Wraps a form layout whose root is a LinearLayout. bind looks up nine child views by id, one at a
 * time in a fixed order, and passes them with the root to the private constructor, so every public
 * field is set once and is non-null. If any lookup fails, no instance is made and a
 * NullPointerException names the first absent id. getRoot returns the same view that was passed to
 * bind.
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
 * Holds the views of layout view_form.
 */
public final class ViewFormBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; it is reachable only through getRoot.
   */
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
  public final TextView tvConfirmEmail;

  @NonNull
  public final MaterialButton bConfirmEmail;

  @NonNull
  public final TextView tvFullName;

  @NonNull
  public final TextView tvPhoneTitle;

  @NonNull
  public final TextView tvPhone;

  /**
   * Only bind calls this, and only after every argument has passed its null check, so the fields
   * need no further checks.
   */
  private ViewFormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextInputEditText etEmail, @NonNull TextInputLayout tilEmail,
      @NonNull MaterialCardView cvConfirmEmail, @NonNull TextView tvConfirmEmail,
      @NonNull MaterialButton bConfirmEmail, @NonNull TextView tvFullName,
      @NonNull TextView tvPhoneTitle, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.etEmail = etEmail;
    this.tilEmail = tilEmail;
    this.cvConfirmEmail = cvConfirmEmail;
    this.tvConfirmEmail = tvConfirmEmail;
    this.bConfirmEmail = bConfirmEmail;
    this.tvFullName = tvFullName;
    this.tvPhoneTitle = tvPhoneTitle;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout, or the cast in the return throws ClassCastException, and that
   * happens only after all nine lookups succeed.
   */
  @NonNull
  public static ViewFormBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from this labeled block skips the return and lands on the throw below, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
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

      id = R.id.cv_confirm_email;
      MaterialCardView cvConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvConfirmEmail == null) {
        break missingId;
      }

      id = R.id.tv_confirm_email;
      TextView tvConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmEmail == null) {
        break missingId;
      }

      id = R.id.b_confirm_email;
      MaterialButton bConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (bConfirmEmail == null) {
        break missingId;
      }

      id = R.id.tv_full_name;
      TextView tvFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullName == null) {
        break missingId;
      }

      id = R.id.tv_phone_title;
      TextView tvPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTitle == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast applies to the root itself, not to
      // any child.
      return new ViewFormBinding((LinearLayout) rootView, llBackground, etEmail, tilEmail,
          cvConfirmEmail, tvConfirmEmail, bConfirmEmail, tvFullName, tvPhoneTitle, tvPhone);
    }
    // Example: if et_email is absent, id equals R.id.et_email and the message ends with its full
    // resource name, such as package:id/et_email; lookups after the first missing one never run,
    // so only that one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
