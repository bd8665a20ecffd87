/*
 * Gives typed access to the views of the checkout delivery address screen. bind searches the given
 * root for eleven required views by resource id and, only when every one is found, passes them
 * with the root to the private constructor, which stores each in a final field. The first absent
 * view ends the search and raises a NullPointerException naming that id, so a partly filled
 * binding is never returned. getRoot then returns the same root view that was passed to bind.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_checkout_delivery_address.
 */
public final class FragmentCheckoutDeliveryAddressBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; typed as LinearLayout because bind casts the root
   * to that class before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final MaterialAutoCompleteTextView etStreet;

  @NonNull
  public final MaterialAutoCompleteTextView etPostCode;

  @NonNull
  public final TextInputLayout tilPostCode;

  @NonNull
  public final MaterialButton bChoose;

  @NonNull
  public final TextInputEditText etHouse;

  @NonNull
  public final TextInputEditText etFlat;

  @NonNull
  public final TextView tvUserAddresses;

  @NonNull
  public final TextInputLayout tilStreet;

  @NonNull
  public final TextInputLayout tilHouse;

  @NonNull
  public final TextInputLayout tilFlat;

  /**
   * Private, so instances come only from bind, which has already confirmed that every view
   * argument was found.
   */
  private FragmentCheckoutDeliveryAddressBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView itemsRecyclerView, @NonNull MaterialAutoCompleteTextView etStreet,
      @NonNull MaterialAutoCompleteTextView etPostCode, @NonNull TextInputLayout tilPostCode,
      @NonNull MaterialButton bChoose, @NonNull TextInputEditText etHouse,
      @NonNull TextInputEditText etFlat, @NonNull TextView tvUserAddresses,
      @NonNull TextInputLayout tilStreet, @NonNull TextInputLayout tilHouse,
      @NonNull TextInputLayout tilFlat) {
    this.rootView = rootView;
    this.itemsRecyclerView = itemsRecyclerView;
    this.etStreet = etStreet;
    this.etPostCode = etPostCode;
    this.tilPostCode = tilPostCode;
    this.bChoose = bChoose;
    this.etHouse = etHouse;
    this.etFlat = etFlat;
    this.tvUserAddresses = tvUserAddresses;
    this.tilStreet = tilStreet;
    this.tilHouse = tilHouse;
    this.tilFlat = tilFlat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, from items_recycler_view to til_flat, and stop at the first miss.
   * With both et_house and et_flat absent, for example, the error names et_house and et_flat is
   * never searched. A view that is found but has another class fails at its assignment with a
   * ClassCastException, because the generic lookup casts to the declared variable type.
   */
  @NonNull
  public static FragmentCheckoutDeliveryAddressBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.items_recycler_view;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.et_street;
      // In this layout et_street must be an auto-complete view. The street chooser layout reuses
      // the same id for a plain text input, and each binding checks only the views under its own
      // root.
      MaterialAutoCompleteTextView etStreet = ViewBindings.findChildViewById(rootView, id);
      if (etStreet == null) {
        break missingId;
      }

      id = R.id.et_post_code;
      MaterialAutoCompleteTextView etPostCode = ViewBindings.findChildViewById(rootView, id);
      if (etPostCode == null) {
        break missingId;
      }

      id = R.id.til_post_code;
      TextInputLayout tilPostCode = ViewBindings.findChildViewById(rootView, id);
      if (tilPostCode == null) {
        break missingId;
      }

      id = R.id.b_choose;
      MaterialButton bChoose = ViewBindings.findChildViewById(rootView, id);
      if (bChoose == null) {
        break missingId;
      }

      id = R.id.et_house;
      TextInputEditText etHouse = ViewBindings.findChildViewById(rootView, id);
      if (etHouse == null) {
        break missingId;
      }

      id = R.id.et_flat;
      TextInputEditText etFlat = ViewBindings.findChildViewById(rootView, id);
      if (etFlat == null) {
        break missingId;
      }

      id = R.id.tv_user_addresses;
      TextView tvUserAddresses = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAddresses == null) {
        break missingId;
      }

      id = R.id.til_street;
      TextInputLayout tilStreet = ViewBindings.findChildViewById(rootView, id);
      if (tilStreet == null) {
        break missingId;
      }

      id = R.id.til_house;
      TextInputLayout tilHouse = ViewBindings.findChildViewById(rootView, id);
      if (tilHouse == null) {
        break missingId;
      }

      id = R.id.til_flat;
      TextInputLayout tilFlat = ViewBindings.findChildViewById(rootView, id);
      if (tilFlat == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed. A root that is not a LinearLayout
      // therefore throws a ClassCastException here, not the missing-view error.
      return new FragmentCheckoutDeliveryAddressBinding((LinearLayout) rootView, itemsRecyclerView,
          etStreet, etPostCode, tilPostCode, bChoose, etHouse, etFlat, tvUserAddresses, tilStreet,
          tilHouse, tilFlat);
    }
    // Reached only through a break, so id still holds the lookup that failed. getResourceName
    // expands it to the full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so a layout that lacks a required view fails at bind time rather
    // than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
