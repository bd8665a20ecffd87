/*
 * Wraps an inflated characteristic row holding a name text view and a value text view; bind looks
 * both up by id, then builds the holder whose getRoot returns the original root.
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
 * Holds the views of layout item_offer_characteristic.
 */
public final class ItemOfferCharacteristicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView characteristicName;

  @NonNull
  public final TextView characteristicValue;

  private ItemOfferCharacteristicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView characteristicName, @NonNull TextView characteristicValue) {
    this.rootView = rootView;
    this.characteristicName = characteristicName;
    this.characteristicValue = characteristicValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferCharacteristicBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Name is searched before value; a row missing only the value view passes the first check and
    // fails the second, so the message names characteristic_value.
    missingId: {
      id = R.id.characteristic_name;
      TextView characteristicName = ViewBindings.findChildViewById(rootView, id);
      if (characteristicName == null) {
        break missingId;
      }

      id = R.id.characteristic_value;
      TextView characteristicValue = ViewBindings.findChildViewById(rootView, id);
      if (characteristicValue == null) {
        break missingId;
      }

      // The fields are final, so each holder keeps the views it found here for its whole life.
      return new ItemOfferCharacteristicBinding((LinearLayout) rootView, characteristicName,
          characteristicValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
