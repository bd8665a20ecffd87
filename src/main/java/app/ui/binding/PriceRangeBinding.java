/*
 * Binds a price range control under a LinearLayout root: a RangeSlider and two text inputs, each
 * inside its own TextInputLayout. bind resolves the five children by R.id constant and stops at
 * the first null result with a NullPointerException that names that id. Otherwise it passes them
 * to the private constructor, max input and layout first, then min input and layout, then the
 * slider.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;

public final class PriceRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText maxInput;

  @NonNull
  public final TextInputLayout maxLayout;

  @NonNull
  public final TextInputEditText minInput;

  @NonNull
  public final TextInputLayout minLayout;

  @NonNull
  public final RangeSlider priceSlider;

  private PriceRangeBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText maxInput,
      @NonNull TextInputLayout maxLayout, @NonNull TextInputEditText minInput,
      @NonNull TextInputLayout minLayout, @NonNull RangeSlider priceSlider) {
    this.rootView = rootView;
    this.maxInput = maxInput;
    this.maxLayout = maxLayout;
    this.minInput = minInput;
    this.minLayout = minLayout;
    this.priceSlider = priceSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceRangeBinding bind(@NonNull View rootView) {
    int id;
    // id holds the R.id value of the lookup under way. On a break, for example after price_slider
    // returns null, the message after the block names price_slider, and max_layout and min_layout
    // are never checked.
    missingId: {
      id = R.id.max_input;
      TextInputEditText maxInput = ViewBindings.findChildViewById(rootView, id);
      if (maxInput == null) {
        break missingId;
      }

      id = R.id.min_input;
      TextInputEditText minInput = ViewBindings.findChildViewById(rootView, id);
      if (minInput == null) {
        break missingId;
      }

      id = R.id.price_slider;
      RangeSlider priceSlider = ViewBindings.findChildViewById(rootView, id);
      if (priceSlider == null) {
        break missingId;
      }

      id = R.id.max_layout;
      TextInputLayout maxLayout = ViewBindings.findChildViewById(rootView, id);
      if (maxLayout == null) {
        break missingId;
      }

      id = R.id.min_layout;
      TextInputLayout minLayout = ViewBindings.findChildViewById(rootView, id);
      if (minLayout == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five views are found, so a root of another type
      // throws ClassCastException rather than the NullPointerException.
      return new PriceRangeBinding((LinearLayout) rootView, maxInput, maxLayout, minInput, minLayout,
          priceSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
