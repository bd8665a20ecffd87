/*
 * Wraps a layout whose root is itself a RadioButton and exposes it both as getRoot() and as
 * button. No child lookup is done, so bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RadioButtonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton button;

  private RadioButtonBinding(@NonNull RadioButton rootView, @NonNull RadioButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioButtonBinding bind(@NonNull View rootView) {
    // With no lookups there is no id to report, so null is caught here with the message rootView.
    // A root that is not a RadioButton throws ClassCastException at the next cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RadioButton button = (RadioButton) rootView;

    return new RadioButtonBinding((RadioButton) rootView, button);
  }
}
