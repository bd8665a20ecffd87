/*
 * Wraps a layout whose root is itself a Button, exposing that one view both as the root and as the
 * button field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ButtonOnlyBinding2 implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button button;

  private ButtonOnlyBinding2(@NonNull Button rootView, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonOnlyBinding2 bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at runtime, so a null root is rejected here by name,
    // before the cast to Button.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button button = (Button) rootView;

    return new ButtonOnlyBinding2((Button) rootView, button);
  }
}
