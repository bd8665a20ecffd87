/*
 * Exposes nineteen descendants of an inflated LinearLayout root as typed final fields. They are a
 * RecyclerView, four nested LinearLayouts, three TextInputEditText and TextInputLayout pairs, four
 * MaterialButtons, three TextViews and an ImageView. bind looks them up in declared order and
 * throws on the first id it cannot find, so a returned binding holds every view. Several fields
 * share the root's LinearLayout class, but each is a separate child found by its own id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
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
 * Holds the views of layout fragment_profile_contacts.
 */
public final class FragmentProfileContactsBinding implements ViewBinding {
  /**
   * The outer LinearLayout passed to bind. It is distinct from llAddPhone, llEmail, llAddEmail and
   * llChangeEmailNewEmail, which bind finds beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPhonesEmpty;

  @NonNull
  public final RecyclerView rvPhones;

  @NonNull
  public final MaterialButton bAddNewPhone;

  /**
   * A LinearLayout found by id below the root. Setting its visibility shows or hides every view
   * inside it through this one reference.
   */
  @NonNull
  public final LinearLayout llAddPhone;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final ImageView ivEmailEdit;

  @NonNull
  public final LinearLayout llAddEmail;

  @NonNull
  public final TextView tvPendingEmail;

  @NonNull
  public final TextInputEditText etNewPhone;

  @NonNull
  public final TextInputLayout tilNewPhone;

  /**
   * The email pairs are declared layout first, but the phone pair is declared edit text first. The
   * fields, the constructor and bind all follow the same order, so any change must be made in all
   * three places.
   */
  @NonNull
  public final TextInputLayout tilAddEmailEmail;

  @NonNull
  public final TextInputEditText etAddEmailEmail;

  @NonNull
  public final TextInputLayout tilChangeEmailNewEmail;

  @NonNull
  public final TextInputEditText etChangeEmailNewEmail;

  @NonNull
  public final MaterialButton bAddEmail;

  @NonNull
  public final LinearLayout llChangeEmailNewEmail;

  @NonNull
  public final MaterialButton bChangeEmailCancel;

  @NonNull
  public final MaterialButton bChangeEmailSave;

  /**
   * Parameter order matches the field declarations, and bind passes its locals in the same order.
   */
  private FragmentProfileContactsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPhonesEmpty, @NonNull RecyclerView rvPhones,
      @NonNull MaterialButton bAddNewPhone, @NonNull LinearLayout llAddPhone,
      @NonNull TextView tvEmail, @NonNull LinearLayout llEmail, @NonNull ImageView ivEmailEdit,
      @NonNull LinearLayout llAddEmail, @NonNull TextView tvPendingEmail,
      @NonNull TextInputEditText etNewPhone, @NonNull TextInputLayout tilNewPhone,
      @NonNull TextInputLayout tilAddEmailEmail, @NonNull TextInputEditText etAddEmailEmail,
      @NonNull TextInputLayout tilChangeEmailNewEmail,
      @NonNull TextInputEditText etChangeEmailNewEmail, @NonNull MaterialButton bAddEmail,
      @NonNull LinearLayout llChangeEmailNewEmail, @NonNull MaterialButton bChangeEmailCancel,
      @NonNull MaterialButton bChangeEmailSave) {
    this.rootView = rootView;
    this.tvPhonesEmpty = tvPhonesEmpty;
    this.rvPhones = rvPhones;
    this.bAddNewPhone = bAddNewPhone;
    this.llAddPhone = llAddPhone;
    this.tvEmail = tvEmail;
    this.llEmail = llEmail;
    this.ivEmailEdit = ivEmailEdit;
    this.llAddEmail = llAddEmail;
    this.tvPendingEmail = tvPendingEmail;
    this.etNewPhone = etNewPhone;
    this.tilNewPhone = tilNewPhone;
    this.tilAddEmailEmail = tilAddEmailEmail;
    this.etAddEmailEmail = etAddEmailEmail;
    this.tilChangeEmailNewEmail = tilChangeEmailNewEmail;
    this.etChangeEmailNewEmail = etChangeEmailNewEmail;
    this.bAddEmail = bAddEmail;
    this.llChangeEmailNewEmail = llChangeEmailNewEmail;
    this.bChangeEmailCancel = bChangeEmailCancel;
    this.bChangeEmailSave = bChangeEmailSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileContactsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Nineteen lookups follow. Each stores its id first, so a break leaves the missing view's id
    // for the throw.
    missingId: {
      id = R.id.tv_phones_empty;
      TextView tvPhonesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonesEmpty == null) {
        break missingId;
      }

      id = R.id.rv_phones;
      RecyclerView rvPhones = ViewBindings.findChildViewById(rootView, id);
      if (rvPhones == null) {
        break missingId;
      }

      id = R.id.b_add_new_phone;
      MaterialButton bAddNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (bAddNewPhone == null) {
        break missingId;
      }

      id = R.id.ll_add_phone;
      // The target type is LinearLayout; if ll_add_phone names a view of another class, the
      // assignment throws ClassCastException instead of breaking.
      LinearLayout llAddPhone = ViewBindings.findChildViewById(rootView, id);
      if (llAddPhone == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.iv_email_edit;
      ImageView ivEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailEdit == null) {
        break missingId;
      }

      id = R.id.ll_add_email;
      // If ll_add_email is absent, binding stops here, before tv_pending_email and every later
      // input, button and layout is searched.
      LinearLayout llAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (llAddEmail == null) {
        break missingId;
      }

      id = R.id.tv_pending_email;
      TextView tvPendingEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingEmail == null) {
        break missingId;
      }

      id = R.id.et_new_phone;
      // The phone pair is checked edit text first: if both et_new_phone and til_new_phone are
      // missing, the error names et_new_phone.
      TextInputEditText etNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNewPhone == null) {
        break missingId;
      }

      id = R.id.til_new_phone;
      TextInputLayout tilNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilNewPhone == null) {
        break missingId;
      }

      id = R.id.til_add_email_email;
      // From here the email pairs are checked layout first, so if both add-email views are absent,
      // the error names til_add_email_email.
      TextInputLayout tilAddEmailEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilAddEmailEmail == null) {
        break missingId;
      }

      id = R.id.et_add_email_email;
      TextInputEditText etAddEmailEmail = ViewBindings.findChildViewById(rootView, id);
      if (etAddEmailEmail == null) {
        break missingId;
      }

      id = R.id.til_change_email_new_email;
      TextInputLayout tilChangeEmailNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilChangeEmailNewEmail == null) {
        break missingId;
      }

      id = R.id.et_change_email_new_email;
      TextInputEditText etChangeEmailNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (etChangeEmailNewEmail == null) {
        break missingId;
      }

      id = R.id.b_add_email;
      MaterialButton bAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (bAddEmail == null) {
        break missingId;
      }

      id = R.id.ll_change_email_new_email;
      LinearLayout llChangeEmailNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (llChangeEmailNewEmail == null) {
        break missingId;
      }

      id = R.id.b_change_email_cancel;
      MaterialButton bChangeEmailCancel = ViewBindings.findChildViewById(rootView, id);
      if (bChangeEmailCancel == null) {
        break missingId;
      }

      id = R.id.b_change_email_save;
      // This is the final lookup; reaching it means the preceding eighteen views were all found.
      MaterialButton bChangeEmailSave = ViewBindings.findChildViewById(rootView, id);
      if (bChangeEmailSave == null) {
        break missingId;
      }

      // Arguments repeat the constructor order. With four LinearLayouts, four MaterialButtons,
      // three TextViews and three of each text input type, a swapped pair would still compile.
      return new FragmentProfileContactsBinding((LinearLayout) rootView, tvPhonesEmpty, rvPhones,
          bAddNewPhone, llAddPhone, tvEmail, llEmail, ivEmailEdit, llAddEmail, tvPendingEmail,
          etNewPhone, tilNewPhone, tilAddEmailEmail, etAddEmailEmail, tilChangeEmailNewEmail,
          etChangeEmailNewEmail, bAddEmail, llChangeEmailNewEmail, bChangeEmailCancel,
          bChangeEmailSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name, for example one ending in
    // id/b_change_email_save when only that last view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
