/*
 * Binds a LinearLayout root holding one TextView under tv_address; bind returns the wrapper or
 * throws naming the missing id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_delivery_address.
 */
public final class ItemDeliveryAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAddress;

  private ItemDeliveryAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
  }

  /**
   * Returns the same view that was passed to bind, typed as LinearLayout rather than the View that
   * the ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a ViewGroup has no children to search, so the lookup returns null and the
   * error names tv_address even though the real issue is the root's type.
   */
  @NonNull
  public static ItemDeliveryAddressBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      return new ItemDeliveryAddressBinding((LinearLayout) rootView, tvAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
