/*
 * Binds an inflated bottom_sheet_bonus_mastercard tree whose root is a LinearLayout. bind finds
 * two text views, a Material Slider, an icon and two Material buttons, in that order. Only when
 * all six are present does it cast the root and build the holder. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bottom_sheet_bonus_mastercard.
 */
public final class BottomSheetBonusMastercardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Slider slider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialButton rightButton;

  @NonNull
  public final MaterialButton leftButton;

  private BottomSheetBonusMastercardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText, @NonNull TextView valueText, @NonNull Slider slider,
      @NonNull ImageView iconImage, @NonNull MaterialButton rightButton,
      @NonNull MaterialButton leftButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
    this.slider = slider;
    this.iconImage = iconImage;
    this.rightButton = rightButton;
    this.leftButton = leftButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBonusMastercardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The order of the lookups decides which id gets reported. If slider and left_button are both
    // absent, the message names slider.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.slider;
      // The lookup result is cast to Slider on assignment, so a view with this id of another class
      // fails with ClassCastException, not the missing-view error.
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.right_button;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.left_button;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed, so a wrong root type shows up as
      // ClassCastException.
      return new BottomSheetBonusMastercardBinding((LinearLayout) rootView, titleText, valueText,
          slider, iconImage, rightButton, leftButton);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
