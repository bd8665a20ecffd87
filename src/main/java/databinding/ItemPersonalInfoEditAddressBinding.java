/*
 * Binds the four child views of an editable address row to typed fields: the main delivery
 * address, apartment and address texts, plus a delete icon. bind checks them in a fixed order and
 * either returns a full binding or throws naming the first id that is missing. getRoot returns the
 * view passed to bind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_personal_info_edit_address.
 */
public final class ItemPersonalInfoEditAddressBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout; another root class makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMainDeliveryAddress;

  @NonNull
  public final TextView tvApartment;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Private, so only bind creates instances, and only after each of the four lookups returned a
   * view.
   */
  private ItemPersonalInfoEditAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMainDeliveryAddress, @NonNull TextView tvApartment,
      @NonNull TextView tvAddress, @NonNull ImageView ivDelete) {
    this.rootView = rootView;
    this.tvMainDeliveryAddress = tvMainDeliveryAddress;
    this.tvApartment = tvApartment;
    this.tvAddress = tvAddress;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalInfoEditAddressBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A lookup that yields null breaks to the throw below, skipping the return, while id still
    // names it. With tv_apartment missing, tv_main_delivery_address passes and the message names
    // tv_apartment; the last two are not checked.
    missingId: {
      id = R.id.tv_main_delivery_address;
      TextView tvMainDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMainDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.tv_apartment;
      TextView tvApartment = ViewBindings.findChildViewById(rootView, id);
      if (tvApartment == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      return new ItemPersonalInfoEditAddressBinding((LinearLayout) rootView, tvMainDeliveryAddress,
          tvApartment, tvAddress, ivDelete);
    }
    // getResourceName turns the failed id into a name of the form package:id/iv_delete, so the
    // exception names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
