/*
 * Ties the sign-in layout's root LinearLayout to eight child views found by id, so callers reach
 * the login and password fields, their input layouts and the four buttons through typed final
 * fields. The static bind method is the only way to build an instance, because the constructor is
 * private. It looks each id up under the given root in a fixed order. It then either passes all
 * eight views to the constructor or stops at the first missing one and throws. getRoot returns the
 * same root that was bound.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_sign_in.
 */
public final class FragmentSignInBinding implements ViewBinding {
  /**
   * Typed as the concrete LinearLayout so getRoot can return that type without a cast by the
   * caller.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etLogin;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final MaterialButton bRemindPassword;

  @NonNull
  public final TextInputLayout tilLogin;

  @NonNull
  public final MaterialButton bFacebook;

  @NonNull
  public final MaterialButton bGoogle;

  @NonNull
  public final MaterialButton bLogin;

  /**
   * Private, so every instance comes from bind and every field has already passed bind's null
   * check.
   */
  private FragmentSignInBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText etLogin,
      @NonNull TextInputEditText etPassword, @NonNull TextInputLayout tilPassword,
      @NonNull MaterialButton bRemindPassword, @NonNull TextInputLayout tilLogin,
      @NonNull MaterialButton bFacebook, @NonNull MaterialButton bGoogle,
      @NonNull MaterialButton bLogin) {
    this.rootView = rootView;
    this.etLogin = etLogin;
    this.etPassword = etPassword;
    this.tilPassword = tilPassword;
    this.bRemindPassword = bRemindPassword;
    this.tilLogin = tilLogin;
    this.bFacebook = bFacebook;
    this.bGoogle = bGoogle;
    this.bLogin = bLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step stores its id in id before searching, so a null result breaks out with id naming
   * exactly that view. With et_login found but et_password absent, the exception names
   * et_password, and the six later ids are never searched.
   */
  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.et_login;
      TextInputEditText etLogin = ViewBindings.findChildViewById(rootView, id);
      if (etLogin == null) {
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

      id = R.id.b_remind_password;
      MaterialButton bRemindPassword = ViewBindings.findChildViewById(rootView, id);
      if (bRemindPassword == null) {
        break missingId;
      }

      id = R.id.til_login;
      TextInputLayout tilLogin = ViewBindings.findChildViewById(rootView, id);
      if (tilLogin == null) {
        break missingId;
      }

      id = R.id.b_facebook;
      MaterialButton bFacebook = ViewBindings.findChildViewById(rootView, id);
      if (bFacebook == null) {
        break missingId;
      }

      id = R.id.b_google;
      MaterialButton bGoogle = ViewBindings.findChildViewById(rootView, id);
      if (bGoogle == null) {
        break missingId;
      }

      id = R.id.b_login;
      MaterialButton bLogin = ViewBindings.findChildViewById(rootView, id);
      if (bLogin == null) {
        break missingId;
      }

      // Requires the bound root to be a LinearLayout; any other View fails here with a
      // ClassCastException even when all eight children exist.
      return new FragmentSignInBinding((LinearLayout) rootView, etLogin, etPassword, tilPassword,
          bRemindPassword, tilLogin, bFacebook, bGoogle, bLogin);
    }
    // Reached only through a break, so id holds the id of the first view not found;
    // getResourceName gives the package:type/entry form, e.g. ua.com.eldera.shop:id/et_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
