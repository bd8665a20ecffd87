/*
 * Gives typed access to the account deletion screen: an agreement check box, a reason input with
 * its layout, delete and cancel buttons, and a list of reasons. bind finds the six views under an
 * existing LinearLayout root, in the order the fields are declared, and throws at the first one
 * missing. A returned binding therefore always holds six non-null views.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_delete_account.
 */
public final class FragmentDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final TextInputEditText etReason;

  @NonNull
  public final TextInputLayout tilReason;

  @NonNull
  public final MaterialButton bDelete;

  @NonNull
  public final MaterialButton bCancel;

  @NonNull
  public final RecyclerView rvReasons;

  /**
   * Stores the views exactly as bind found them; nothing here checks or changes them, since bind
   * has already ruled out null.
   */
  private FragmentDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAgree,
      @NonNull TextInputEditText etReason, @NonNull TextInputLayout tilReason,
      @NonNull MaterialButton bDelete, @NonNull MaterialButton bCancel,
      @NonNull RecyclerView rvReasons) {
    this.rootView = rootView;
    this.cbAgree = cbAgree;
    this.etReason = etReason;
    this.tilReason = tilReason;
    this.bDelete = bDelete;
    this.bCancel = bCancel;
    this.rvReasons = rvReasons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labelled block lets each failed lookup skip both the remaining lookups and the return
    // with one break. On success the method leaves by the return, and the throw below is never
    // reached.
    missingId: {
      id = R.id.cb_agree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.et_reason;
      TextInputEditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
        break missingId;
      }

      id = R.id.til_reason;
      TextInputLayout tilReason = ViewBindings.findChildViewById(rootView, id);
      if (tilReason == null) {
        break missingId;
      }

      id = R.id.b_delete;
      MaterialButton bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_cancel;
      MaterialButton bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      // Searched last, so if rv_reasons and an earlier view are both missing, the error names the
      // earlier one.
      id = R.id.rv_reasons;
      RecyclerView rvReasons = ViewBindings.findChildViewById(rootView, id);
      if (rvReasons == null) {
        break missingId;
      }

      return new FragmentDeleteAccountBinding((LinearLayout) rootView, cbAgree, etReason, tilReason,
          bDelete, bCancel, rvReasons);
    }
    // getResourceName gives the full name of the missing id, so the message identifies the view
    // without its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
