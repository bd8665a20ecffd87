/*
 * Gives typed access to the delivery address form: auto-complete street and post code inputs,
 * house and flat inputs, a layout for each of these four, a check box, a locality chooser and a
 * save button. bind is the only way to build it. It searches an already inflated root for all
 * eleven views in a fixed order, and on the first one absent it throws a NullPointerException with
 * that view's resource name. A returned binding therefore never holds a null field.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

/**
 * Holds the views of layout fragment_delivery_address.
 */
public final class FragmentDeliveryAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like etPostCode, this is a MaterialAutoCompleteTextView rather than a TextInputEditText. The
   * views with these ids must be of a compatible class, or assigning the lookup result throws
   * ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etStreet;

  @NonNull
  public final TextInputEditText etHouse;

  @NonNull
  public final TextInputEditText etFlat;

  @NonNull
  public final MaterialButton bSave;

  @NonNull
  public final TextInputLayout tilStreet;

  @NonNull
  public final TextInputLayout tilHouse;

  @NonNull
  public final TextInputLayout tilFlat;

  @NonNull
  public final MaterialAutoCompleteTextView etPostCode;

  @NonNull
  public final TextInputLayout tilPostCode;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Found last in bind, after every text field, button and the check box, so it is reported
   * missing only when all ten earlier views are present.
   */
  @NonNull
  public final ChooseLocalityView vChooseCity;

  /**
   * Private, with twelve arguments: the root plus the eleven views, passed in the same order bind
   * looks them up.
   */
  private FragmentDeliveryAddressBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView etStreet,
      @NonNull TextInputEditText etHouse,
      @NonNull TextInputEditText etFlat,
      @NonNull MaterialButton bSave,
      @NonNull TextInputLayout tilStreet,
      @NonNull TextInputLayout tilHouse,
      @NonNull TextInputLayout tilFlat,
      @NonNull MaterialAutoCompleteTextView etPostCode,
      @NonNull TextInputLayout tilPostCode,
      @NonNull CheckBox checkBox,
      @NonNull ChooseLocalityView vChooseCity) {
    this.rootView = rootView;
    this.etStreet = etStreet;
    this.etHouse = etHouse;
    this.etFlat = etFlat;
    this.bSave = bSave;
    this.tilStreet = tilStreet;
    this.tilHouse = tilHouse;
    this.tilFlat = tilFlat;
    this.etPostCode = etPostCode;
    this.tilPostCode = tilPostCode;
    this.checkBox = checkBox;
    this.vChooseCity = vChooseCity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind, not any of the eleven views found beneath it.
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryAddressBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Eleven guarded lookups. The order matters only for the error, since it fixes which missing
    // id is reported first; for example, with til_house and et_post_code both absent, the message
    // names til_house.
    missingId: {
      id = R.id.et_street;
      MaterialAutoCompleteTextView etStreet = ViewBindings.findChildViewById(rootView, id);
      if (etStreet == null) {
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

      id = R.id.b_save;
      MaterialButton bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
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

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.v_choose_city;
      ChooseLocalityView vChooseCity = ViewBindings.findChildViewById(rootView, id);
      if (vChooseCity == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after every lookup, so a root of another ViewGroup class is
      // still searched in full before failing with ClassCastException.
      return new FragmentDeliveryAddressBinding((LinearLayout) rootView, etStreet, etHouse, etFlat, bSave, tilStreet, tilHouse, tilFlat, etPostCode, tilPostCode, checkBox, vChooseCity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
