/*
 * Binds a LinearLayout-rooted view tree holding two MaterialButtons, bChooseMainAddress and
 * bAddAddress, through a binding that only bind creates. bind finds b_choose_main_address first
 * and b_add_address second, and it throws a NullPointerException naming the first of them that is
 * absent.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout delivery_buttons_item.
 */
public final class DeliveryButtonsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bChooseMainAddress;

  @NonNull
  public final MaterialButton bAddAddress;

  private DeliveryButtonsItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bChooseMainAddress, @NonNull MaterialButton bAddAddress) {
    this.rootView = rootView;
    this.bChooseMainAddress = bChooseMainAddress;
    this.bAddAddress = bAddAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryButtonsItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // If both buttons are absent, only b_choose_main_address is reported, because the break
    // happens at the first null and id still holds that value.
    missingId: {
      id = R.id.b_choose_main_address;
      MaterialButton bChooseMainAddress = ViewBindings.findChildViewById(rootView, id);
      if (bChooseMainAddress == null) {
        break missingId;
      }

      id = R.id.b_add_address;
      MaterialButton bAddAddress = ViewBindings.findChildViewById(rootView, id);
      if (bAddAddress == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException when the root is some other view
      // type.
      return new DeliveryButtonsItemBinding((LinearLayout) rootView, bChooseMainAddress, bAddAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
