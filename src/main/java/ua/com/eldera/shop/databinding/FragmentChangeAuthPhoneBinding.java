/*
 * Binds the fragment_change_auth_phone layout: a RecyclerView, a TextInputLayout with a
 * TextInputEditText, a TextView and a button, under a LinearLayout root. bind resolves the five
 * children by id in one fixed sequence and throws on the first one missing; otherwise the private
 * constructor stores them in final fields that callers read directly.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_change_auth_phone.
 */
public final class FragmentChangeAuthPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPhones;

  @NonNull
  public final TextInputLayout tilNewPhone;

  @NonNull
  public final TextView tvOr;

  @NonNull
  public final TextInputEditText etNewPhone;

  @NonNull
  public final MaterialButton bNewPhoneChoose;

  private FragmentChangeAuthPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPhones, @NonNull TextInputLayout tilNewPhone, @NonNull TextView tvOr,
      @NonNull TextInputEditText etNewPhone, @NonNull MaterialButton bNewPhoneChoose) {
    this.rootView = rootView;
    this.rvPhones = rvPhones;
    this.tilNewPhone = tilNewPhone;
    this.tvOr = tvOr;
    this.etNewPhone = etNewPhone;
    this.bNewPhoneChoose = bNewPhoneChoose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The sequence is rv_phones, til_new_phone, tv_or, et_new_phone, b_new_phone_choose. For
   * example, if only tv_or is absent, the first two lookups succeed, id becomes R.id.tv_or, the
   * break skips the rest, and the message names tv_or.
   */
  @NonNull
  public static FragmentChangeAuthPhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_phones;
      RecyclerView rvPhones = ViewBindings.findChildViewById(rootView, id);
      if (rvPhones == null) {
        break missingId;
      }

      id = R.id.til_new_phone;
      TextInputLayout tilNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilNewPhone == null) {
        break missingId;
      }

      id = R.id.tv_or;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.et_new_phone;
      // et_new_phone is searched from rootView, not from tilNewPhone, so finding it does not
      // depend on it sitting inside that wrapper.
      TextInputEditText etNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNewPhone == null) {
        break missingId;
      }

      id = R.id.b_new_phone_choose;
      MaterialButton bNewPhoneChoose = ViewBindings.findChildViewById(rootView, id);
      if (bNewPhoneChoose == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind fails with ClassCastException for any other root
      // type.
      return new FragmentChangeAuthPhoneBinding((LinearLayout) rootView, rvPhones, tilNewPhone, tvOr,
          etNewPhone, bNewPhoneChoose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
