/*
 * Binds an inflated fragment_login_form tree. bind searches the root for nineteen views: four
 * LinearLayouts, three TextInputLayouts, three TextInputEditTexts, seven MaterialButtons, a
 * TextView and a WebView. It stores them with the LinearLayout root in a holder of final public
 * fields. Lookups run one by one in declaration order, and the first null stops them with a
 * NullPointerException carrying that view's resource name, so a returned holder never has a null
 * field. The holder keeps references only, and getRoot returns the root passed in.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.webkit.WebView;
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
 * Holds the views of layout fragment_login_form.
 */
public final class FragmentLoginFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llByPhone;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final MaterialButton bPhoneContinue;

  /**
   * bind only finds this WebView by id and sets nothing on it.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final LinearLayout llByEmail;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputEditText etEmail;

  /**
   * The ids til_password and et_password also appear in the fragment_login_by_phone binding.
   * Lookups are scoped to the root passed in, so the two layouts do not collide.
   */
  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final MaterialButton bSignIn;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final MaterialButton bByPhone;

  /**
   * llAltLogin and llAltButtons are separate LinearLayouts; finding one does not imply the other,
   * and each is reported by its own id if missing.
   */
  @NonNull
  public final LinearLayout llAltLogin;

  @NonNull
  public final MaterialButton bAltLogin;

  @NonNull
  public final LinearLayout llAltButtons;

  @NonNull
  public final MaterialButton bByEmail;

  /**
   * bGoogle and bFacebook are ordinary MaterialButtons here; the binding attaches no listeners.
   */
  @NonNull
  public final MaterialButton bGoogle;

  @NonNull
  public final MaterialButton bFacebook;

  /**
   * Takes nineteen view parameters plus the root, in bind's lookup order. Many share a type, so a
   * reordered call would still compile but wire the wrong views.
   */
  private FragmentLoginFormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llByPhone, @NonNull TextInputLayout tilPhone, @NonNull TextInputEditText etPhone, @NonNull MaterialButton bPhoneContinue, @NonNull WebView webView, @NonNull LinearLayout llByEmail, @NonNull TextInputLayout tilEmail, @NonNull TextInputEditText etEmail, @NonNull TextInputLayout tilPassword, @NonNull TextInputEditText etPassword, @NonNull MaterialButton bSignIn, @NonNull TextView tvForgotPassword, @NonNull MaterialButton bByPhone, @NonNull LinearLayout llAltLogin, @NonNull MaterialButton bAltLogin, @NonNull LinearLayout llAltButtons, @NonNull MaterialButton bByEmail, @NonNull MaterialButton bGoogle, @NonNull MaterialButton bFacebook) {
    this.rootView = rootView;
    this.llByPhone = llByPhone;
    this.tilPhone = tilPhone;
    this.etPhone = etPhone;
    this.bPhoneContinue = bPhoneContinue;
    this.webView = webView;
    this.llByEmail = llByEmail;
    this.tilEmail = tilEmail;
    this.etEmail = etEmail;
    this.tilPassword = tilPassword;
    this.etPassword = etPassword;
    this.bSignIn = bSignIn;
    this.tvForgotPassword = tvForgotPassword;
    this.bByPhone = bByPhone;
    this.llAltLogin = llAltLogin;
    this.bAltLogin = bAltLogin;
    this.llAltButtons = llAltButtons;
    this.bByEmail = bByEmail;
    this.bGoogle = bGoogle;
    this.bFacebook = bFacebook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outer LinearLayout, not llByPhone or any other nested layout.
    return rootView;
  }

  @NonNull
  public static FragmentLoginFormBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step assigns id first, so after a break it names the view that failed. For example,
    // with web_view absent, the four views before it were found, ll_by_email and the rest are
    // skipped, and the message names web_view.
    missingId: {
      id = R.id.ll_by_phone;
      LinearLayout llByPhone = ViewBindings.findChildViewById(rootView, id);
      if (llByPhone == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.b_phone_continue;
      MaterialButton bPhoneContinue = ViewBindings.findChildViewById(rootView, id);
      if (bPhoneContinue == null) {
        break missingId;
      }

      id = R.id.web_view;
      // This is a typed lookup: a view with id web_view that is not a WebView fails with
      // ClassCastException instead of breaking to the error.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.ll_by_email;
      LinearLayout llByEmail = ViewBindings.findChildViewById(rootView, id);
      if (llByEmail == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.b_sign_in;
      MaterialButton bSignIn = ViewBindings.findChildViewById(rootView, id);
      if (bSignIn == null) {
        break missingId;
      }

      id = R.id.tv_forgot_password;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.b_by_phone;
      MaterialButton bByPhone = ViewBindings.findChildViewById(rootView, id);
      if (bByPhone == null) {
        break missingId;
      }

      id = R.id.ll_alt_login;
      LinearLayout llAltLogin = ViewBindings.findChildViewById(rootView, id);
      if (llAltLogin == null) {
        break missingId;
      }

      id = R.id.b_alt_login;
      MaterialButton bAltLogin = ViewBindings.findChildViewById(rootView, id);
      if (bAltLogin == null) {
        break missingId;
      }

      id = R.id.ll_alt_buttons;
      LinearLayout llAltButtons = ViewBindings.findChildViewById(rootView, id);
      if (llAltButtons == null) {
        break missingId;
      }

      id = R.id.b_by_email;
      MaterialButton bByEmail = ViewBindings.findChildViewById(rootView, id);
      if (bByEmail == null) {
        break missingId;
      }

      id = R.id.b_google;
      MaterialButton bGoogle = ViewBindings.findChildViewById(rootView, id);
      if (bGoogle == null) {
        break missingId;
      }

      // Last check; reaching the return means all nineteen lookups were non-null.
      id = R.id.b_facebook;
      MaterialButton bFacebook = ViewBindings.findChildViewById(rootView, id);
      if (bFacebook == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the root is not a LinearLayout.
      return new FragmentLoginFormBinding((LinearLayout) rootView, llByPhone, tilPhone, etPhone, bPhoneContinue, webView, llByEmail, tilEmail, etEmail, tilPassword, etPassword, bSignIn, tvForgotPassword, bByPhone, llAltLogin, bAltLogin, llAltButtons, bByEmail, bGoogle, bFacebook);
    }
    // Reached only by break, so id always holds an R.id value that was just searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
