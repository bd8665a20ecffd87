/*
 * Wraps an inflated view tree whose root is a LinearLayout and exposes 36 child views as final
 * public fields: three RecyclerViews, six TextInputEditTexts with six TextInputLayouts, text
 * labels, icons and containers. bind looks up every child by id in one fixed sequence and stops at
 * the first one absent, throwing an exception that names it. Only when all 36 are present does it
 * call the private constructor, which stores each view in its field. getRoot returns the root
 * handed to bind, so the caller attaches that same view.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Holds the views of layout fragment_personal_info_edit.
 */
public final class FragmentPersonalInfoEditBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; kept private and reachable only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field below, this is assigned once in the private constructor and is
   * non-null after bind returns, because bind throws before construction if any lookup came back
   * null.
   */
  @NonNull
  public final RecyclerView rvPhones;

  @NonNull
  public final TextView tvPhonesEmpty;

  @NonNull
  public final LinearLayout llAddPhone;

  @NonNull
  public final TextView tvOneMoreSavePhone;

  @NonNull
  public final RecyclerView rvAddresses;

  @NonNull
  public final TextView tvAddressesEmpty;

  @NonNull
  public final TextView tvChooseMainAddress;

  @NonNull
  public final MaterialButton bAddAddress;

  @NonNull
  public final RecyclerView rvDetails;

  /**
   * Edit texts and their TextInputLayouts are bound through separate et_ and til_ ids, so the
   * layout must give both views their own id; a missing til_ id fails bind even when the matching
   * edit text exists.
   */
  @NonNull
  public final TextInputEditText etNewPhone;

  @NonNull
  public final TextInputEditText etAddEmailEmail;

  @NonNull
  public final TextInputLayout tilAddEmailEmail;

  @NonNull
  public final TextInputEditText etChangeEmailPassword;

  @NonNull
  public final TextInputLayout tilChangeEmailPassword;

  @NonNull
  public final TextInputEditText etChangeEmailNewEmail;

  @NonNull
  public final TextInputLayout tilChangeEmailNewEmail;

  @NonNull
  public final ImageView ivEmailChange;

  @NonNull
  public final LinearLayout llChangeEmailContainer;

  @NonNull
  public final TextView tvChangeEmailCancel;

  @NonNull
  public final ImageView ivPendingEmailDelete;

  @NonNull
  public final TextView tvPendingEmail;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final LinearLayout llNameContainer;

  @NonNull
  public final TextInputLayout tilLastName;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilNewPhone;

  @NonNull
  public final LinearLayout llChangeEmailNewEmailContainer;

  @NonNull
  public final LinearLayout llChangeEmailPasswordContainer;

  @NonNull
  public final TextView tvChangeEmailAction;

  @NonNull
  public final LinearLayout llAddEmailContainer;

  /**
   * The only RelativeLayout here; the layout must declare that class, or a subclass of it, under
   * rl_email_title_container for the lookup's cast to pass.
   */
  @NonNull
  public final RelativeLayout rlEmailTitleContainer;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvAddEmailAdd;

  @NonNull
  public final LinearLayout llPendingEmailContainer;

  @NonNull
  public final TextView tvPendingEmailExpiration;

  /**
   * Parameters are positional and many share a type: ten TextViews, seven LinearLayouts besides
   * the root, and six of each text-input type. Swapping two same-typed arguments in bind's call
   * compiles but binds a field to the wrong view, so that call must follow this order exactly.
   */
  private FragmentPersonalInfoEditBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPhones, @NonNull TextView tvPhonesEmpty,
      @NonNull LinearLayout llAddPhone, @NonNull TextView tvOneMoreSavePhone,
      @NonNull RecyclerView rvAddresses, @NonNull TextView tvAddressesEmpty,
      @NonNull TextView tvChooseMainAddress, @NonNull MaterialButton bAddAddress,
      @NonNull RecyclerView rvDetails, @NonNull TextInputEditText etNewPhone,
      @NonNull TextInputEditText etAddEmailEmail, @NonNull TextInputLayout tilAddEmailEmail,
      @NonNull TextInputEditText etChangeEmailPassword,
      @NonNull TextInputLayout tilChangeEmailPassword,
      @NonNull TextInputEditText etChangeEmailNewEmail,
      @NonNull TextInputLayout tilChangeEmailNewEmail, @NonNull ImageView ivEmailChange,
      @NonNull LinearLayout llChangeEmailContainer, @NonNull TextView tvChangeEmailCancel,
      @NonNull ImageView ivPendingEmailDelete, @NonNull TextView tvPendingEmail,
      @NonNull TextInputEditText etLastName, @NonNull TextInputEditText etFirstName,
      @NonNull LinearLayout llNameContainer, @NonNull TextInputLayout tilLastName,
      @NonNull TextInputLayout tilFirstName, @NonNull TextInputLayout tilNewPhone,
      @NonNull LinearLayout llChangeEmailNewEmailContainer,
      @NonNull LinearLayout llChangeEmailPasswordContainer, @NonNull TextView tvChangeEmailAction,
      @NonNull LinearLayout llAddEmailContainer, @NonNull RelativeLayout rlEmailTitleContainer,
      @NonNull TextView tvEmail, @NonNull TextView tvAddEmailAdd,
      @NonNull LinearLayout llPendingEmailContainer, @NonNull TextView tvPendingEmailExpiration) {
    // The root is the only argument not found by id; it comes first both here and in bind's call.
    this.rootView = rootView;
    this.rvPhones = rvPhones;
    this.tvPhonesEmpty = tvPhonesEmpty;
    this.llAddPhone = llAddPhone;
    this.tvOneMoreSavePhone = tvOneMoreSavePhone;
    this.rvAddresses = rvAddresses;
    this.tvAddressesEmpty = tvAddressesEmpty;
    this.tvChooseMainAddress = tvChooseMainAddress;
    this.bAddAddress = bAddAddress;
    this.rvDetails = rvDetails;
    this.etNewPhone = etNewPhone;
    this.etAddEmailEmail = etAddEmailEmail;
    this.tilAddEmailEmail = tilAddEmailEmail;
    this.etChangeEmailPassword = etChangeEmailPassword;
    this.tilChangeEmailPassword = tilChangeEmailPassword;
    this.etChangeEmailNewEmail = etChangeEmailNewEmail;
    this.tilChangeEmailNewEmail = tilChangeEmailNewEmail;
    this.ivEmailChange = ivEmailChange;
    this.llChangeEmailContainer = llChangeEmailContainer;
    this.tvChangeEmailCancel = tvChangeEmailCancel;
    this.ivPendingEmailDelete = ivPendingEmailDelete;
    this.tvPendingEmail = tvPendingEmail;
    this.etLastName = etLastName;
    this.etFirstName = etFirstName;
    this.llNameContainer = llNameContainer;
    this.tilLastName = tilLastName;
    this.tilFirstName = tilFirstName;
    this.tilNewPhone = tilNewPhone;
    this.llChangeEmailNewEmailContainer = llChangeEmailNewEmailContainer;
    this.llChangeEmailPasswordContainer = llChangeEmailPasswordContainer;
    this.tvChangeEmailAction = tvChangeEmailAction;
    this.llAddEmailContainer = llAddEmailContainer;
    this.rlEmailTitleContainer = rlEmailTitleContainer;
    this.tvEmail = tvEmail;
    this.tvAddEmailAdd = tvAddEmailAdd;
    this.llPendingEmailContainer = llPendingEmailContainer;
    this.tvPendingEmailExpiration = tvPendingEmailExpiration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalInfoEditBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in an order that differs from the field order; for example, til_new_phone is the
    // 27th check while et_new_phone is the 10th.
    missingId: {
      // Each step writes id before searching, so after any break the variable still holds the id
      // whose search returned null.
      id = R.id.rv_phones;
      // findChildViewById returns null when no view with this id is found under rootView; that
      // null sends control past the block instead of into the constructor.
      RecyclerView rvPhones = ViewBindings.findChildViewById(rootView, id);
      if (rvPhones == null) {
        break missingId;
      }

      id = R.id.tv_phones_empty;
      TextView tvPhonesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonesEmpty == null) {
        break missingId;
      }

      id = R.id.ll_add_phone;
      LinearLayout llAddPhone = ViewBindings.findChildViewById(rootView, id);
      if (llAddPhone == null) {
        break missingId;
      }

      id = R.id.tv_one_more_save_phone;
      TextView tvOneMoreSavePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvOneMoreSavePhone == null) {
        break missingId;
      }

      id = R.id.rv_addresses;
      RecyclerView rvAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvAddresses == null) {
        break missingId;
      }

      id = R.id.tv_addresses_empty;
      TextView tvAddressesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressesEmpty == null) {
        break missingId;
      }

      id = R.id.tv_choose_main_address;
      TextView tvChooseMainAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseMainAddress == null) {
        break missingId;
      }

      id = R.id.b_add_address;
      MaterialButton bAddAddress = ViewBindings.findChildViewById(rootView, id);
      if (bAddAddress == null) {
        break missingId;
      }

      id = R.id.rv_details;
      RecyclerView rvDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvDetails == null) {
        break missingId;
      }

      // Example: when both et_new_phone and til_new_phone are missing, the block breaks here at
      // the tenth check and the later til_new_phone check never runs. The error names only
      // et_new_phone, and supplying it reveals til_new_phone on the next bind.
      id = R.id.et_new_phone;
      TextInputEditText etNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNewPhone == null) {
        break missingId;
      }

      id = R.id.et_add_email_email;
      TextInputEditText etAddEmailEmail = ViewBindings.findChildViewById(rootView, id);
      if (etAddEmailEmail == null) {
        break missingId;
      }

      // Checked right after its edit text; both ids must exist under rootView for bind to succeed.
      id = R.id.til_add_email_email;
      TextInputLayout tilAddEmailEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilAddEmailEmail == null) {
        break missingId;
      }

      id = R.id.et_change_email_password;
      TextInputEditText etChangeEmailPassword = ViewBindings.findChildViewById(rootView, id);
      if (etChangeEmailPassword == null) {
        break missingId;
      }

      id = R.id.til_change_email_password;
      TextInputLayout tilChangeEmailPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilChangeEmailPassword == null) {
        break missingId;
      }

      id = R.id.et_change_email_new_email;
      TextInputEditText etChangeEmailNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (etChangeEmailNewEmail == null) {
        break missingId;
      }

      id = R.id.til_change_email_new_email;
      TextInputLayout tilChangeEmailNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilChangeEmailNewEmail == null) {
        break missingId;
      }

      id = R.id.iv_email_change;
      // Any ImageView subclass fits here; a view of an unrelated class under iv_email_change
      // throws ClassCastException at this assignment, which bind does not catch.
      ImageView ivEmailChange = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailChange == null) {
        break missingId;
      }

      id = R.id.ll_change_email_container;
      LinearLayout llChangeEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (llChangeEmailContainer == null) {
        break missingId;
      }

      id = R.id.tv_change_email_cancel;
      TextView tvChangeEmailCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeEmailCancel == null) {
        break missingId;
      }

      id = R.id.iv_pending_email_delete;
      ImageView ivPendingEmailDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivPendingEmailDelete == null) {
        break missingId;
      }

      id = R.id.tv_pending_email;
      TextView tvPendingEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingEmail == null) {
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

      id = R.id.ll_name_container;
      LinearLayout llNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNameContainer == null) {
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

      id = R.id.til_new_phone;
      TextInputLayout tilNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilNewPhone == null) {
        break missingId;
      }

      id = R.id.ll_change_email_new_email_container;
      LinearLayout llChangeEmailNewEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (llChangeEmailNewEmailContainer == null) {
        break missingId;
      }

      id = R.id.ll_change_email_password_container;
      LinearLayout llChangeEmailPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (llChangeEmailPasswordContainer == null) {
        break missingId;
      }

      id = R.id.tv_change_email_action;
      TextView tvChangeEmailAction = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeEmailAction == null) {
        break missingId;
      }

      id = R.id.ll_add_email_container;
      LinearLayout llAddEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAddEmailContainer == null) {
        break missingId;
      }

      id = R.id.rl_email_title_container;
      // A view under rl_email_title_container that is not a RelativeLayout throws
      // ClassCastException here, before the four remaining lookups run.
      RelativeLayout rlEmailTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlEmailTitleContainer == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_add_email_add;
      TextView tvAddEmailAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAddEmailAdd == null) {
        break missingId;
      }

      id = R.id.ll_pending_email_container;
      LinearLayout llPendingEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPendingEmailContainer == null) {
        break missingId;
      }

      // Last of the 36 checks; reaching the return below means no lookup returned null.
      id = R.id.tv_pending_email_expiration;
      TextView tvPendingEmailExpiration = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingEmailExpiration == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all 36 lookups, so a root of another class
      // throws ClassCastException here instead of the missing-id error. The argument order follows
      // the constructor's parameter list, not the lookup order.
      return new FragmentPersonalInfoEditBinding((LinearLayout) rootView, rvPhones, tvPhonesEmpty,
          llAddPhone, tvOneMoreSavePhone, rvAddresses, tvAddressesEmpty, tvChooseMainAddress,
          bAddAddress, rvDetails, etNewPhone, etAddEmailEmail, tilAddEmailEmail,
          etChangeEmailPassword, tilChangeEmailPassword, etChangeEmailNewEmail,
          tilChangeEmailNewEmail, ivEmailChange, llChangeEmailContainer, tvChangeEmailCancel,
          ivPendingEmailDelete, tvPendingEmail, etLastName, etFirstName, llNameContainer,
          tilLastName, tilFirstName, tilNewPhone, llChangeEmailNewEmailContainer,
          llChangeEmailPasswordContainer, tvChangeEmailAction, llAddEmailContainer,
          rlEmailTitleContainer, tvEmail, tvAddEmailAdd, llPendingEmailContainer,
          tvPendingEmailExpiration);
    }
    // Reached only through a break, with id naming the first failed lookup; getResourceName turns
    // it into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
