/*
 * Binds an address row: a LinearLayout root with an address text and a delete icon. bind looks up
 * both by id and throws a NullPointerException naming whichever of the two is missing first.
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
 * Holds the views of layout address_item.
 */
public final class AddressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final ImageView ivDelete;

  private AddressItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAddress,
      @NonNull ImageView ivDelete) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // tv_address is checked before iv_delete, so a row missing both reports tv_address.
    missingId: {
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

      // This returns only after both lookups succeed, and the root must be a LinearLayout for the
      // cast.
      return new AddressItemBinding((LinearLayout) rootView, tvAddress, ivDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
