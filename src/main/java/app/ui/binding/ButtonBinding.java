/*
 * Binds a layout whose root view is itself a Button; bind casts that root and exposes it both as
 * the root and as button, throwing on a null root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

public final class ButtonBinding implements ViewBinding {
  private final Button rootView;

  public final Button button;

  private ButtonBinding(Button rootView, Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public Button getRoot() {
    return rootView;
  }

  public static ButtonBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button button = (Button) rootView;

    return new ButtonBinding((Button) rootView, button);
  }
}
