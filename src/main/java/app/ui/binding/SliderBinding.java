/*
 * Binds a slider row: a LinearLayout root with left and right buttons, an icon, an inner panel, a
 * Slider and three text labels. bind finds the eight children by numeric id in ascending id order,
 * and the first null result ends binding with a NullPointerException naming that id. Otherwise the
 * references go to the private constructor and are exposed as final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;

public final class SliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView valueText;

  /**
   * valueText comes before hintText in the parameter list, though the fields are declared the
   * other way round, and bind passes them in parameter order. Reordering either side without the
   * other swaps the two labels, and the compiler cannot catch it because both are TextView.
   */
  private SliderBinding(@NonNull LinearLayout rootView, @NonNull Button leftButton,
      @NonNull Button rightButton, @NonNull ImageView iconImage, @NonNull LinearLayout panel,
      @NonNull Slider slider, @NonNull TextView titleText, @NonNull TextView valueText,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.iconImage = iconImage;
    this.panel = panel;
    this.slider = slider;
    this.titleText = titleText;
    this.hintText = hintText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check leaves id at the value just tried. For instance, a null Slider exits with
    // id set to the slider's id, so the labels after it are never looked up.
    missingId: {
      id = 2131362317;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = 2131362332;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = 2131363157;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363486;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = 2131363839;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = 2131364505;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364516;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131364537;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight lookups succeed.
      return new SliderBinding((LinearLayout) rootView, leftButton, rightButton, iconImage, panel,
          slider, titleText, valueText, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
