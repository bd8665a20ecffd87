/*
 * Binds a LinearLayout root holding a button, an icon image and a RadioGroup, looked up by R.id
 * constant in that order. bind either returns a fully populated object or throws a
 * NullPointerException naming the first id whose lookup returned null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class RadioGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RadioGroup radioGroup;

  private RadioGroupBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView iconImage, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.button = button;
    this.iconImage = iconImage;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioGroupBinding bind(@NonNull View rootView) {
    int id;
    // If button_23 and icon_image are both absent, only button_23 is reported, because the break
    // happens before icon_image is assigned to id.
    missingId: {
      id = R.id.button_23;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Casting the root last means a root that is not a LinearLayout fails with
      // ClassCastException only after all three lookups succeed.
      return new RadioGroupBinding((LinearLayout) rootView, button, iconImage, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
