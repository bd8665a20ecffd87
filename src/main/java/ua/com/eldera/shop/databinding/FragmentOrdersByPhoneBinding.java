/*
 * Binds the fragment_orders_by_phone layout: bind searches the given root for seven child views in
 * a fixed order and, if all are found, returns them with the root in a holder whose fields never
 * change. The first absent view ends the search and raises a NullPointerException carrying that
 * view's resource name, and the root must also be a LinearLayout.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_orders_by_phone.
 */
public final class FragmentOrdersByPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  /**
   * Here et_phone is cast to MaterialAutoCompleteTextView, while the change-recipient binding
   * casts the same id name to TextInputEditText; each binding applies its own type within its own
   * root.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etPhone;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final MaterialButton bContinue;

  @NonNull
  public final TextView tvPickup;

  @NonNull
  public final TextView tvPickups;

  @NonNull
  public final RadioGroup rgPickups;

  /**
   * Private, so bind is the only way to get an instance, and bind creates one only when every
   * field is non-null.
   */
  private FragmentOrdersByPhoneBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList,
      @NonNull MaterialAutoCompleteTextView etPhone, @NonNull TextInputLayout tilPhone,
      @NonNull MaterialButton bContinue, @NonNull TextView tvPickup, @NonNull TextView tvPickups,
      @NonNull RadioGroup rgPickups) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.etPhone = etPhone;
    this.tilPhone = tilPhone;
    this.bContinue = bContinue;
    this.tvPickup = tvPickup;
    this.tvPickups = tvPickups;
    this.rgPickups = rgPickups;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If rv_list is found but et_phone is not, control breaks out with id still set to
   * R.id.et_phone, and the remaining five views are never searched.
   */
  @NonNull
  public static FragmentOrdersByPhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.et_phone;
      MaterialAutoCompleteTextView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.b_continue;
      MaterialButton bContinue = ViewBindings.findChildViewById(rootView, id);
      if (bContinue == null) {
        break missingId;
      }

      id = R.id.tv_pickup;
      TextView tvPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvPickup == null) {
        break missingId;
      }

      id = R.id.tv_pickups;
      TextView tvPickups = ViewBindings.findChildViewById(rootView, id);
      if (tvPickups == null) {
        break missingId;
      }

      id = R.id.rg_pickups;
      RadioGroup rgPickups = ViewBindings.findChildViewById(rootView, id);
      if (rgPickups == null) {
        break missingId;
      }

      // All seven lookups have succeeded; rootView is cast only now, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentOrdersByPhoneBinding((LinearLayout) rootView, rvList, etPhone, tilPhone,
          bContinue, tvPickup, tvPickups, rgPickups);
    }
    // For a missing rg_pickups, for instance, every earlier lookup has passed and the message ends
    // in id/rg_pickups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
