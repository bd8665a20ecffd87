/*
 * Wraps an inflated layout whose root is a LinearLayout, finding its one required Button in bind
 * and keeping both; a missing button makes bind throw a NullPointerException naming the resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonBarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button button;

  private ButtonBarBinding(LinearLayout rootView, Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The button is checked before the root is cast. A layout without it therefore fails with the
   * named NullPointerException before any ClassCastException can occur.
   */
  public static ButtonBarBinding bind(View rootView) {
    Button button = ViewBindings.findChildViewById(rootView, 2131362344);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(2131362344);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ButtonBarBinding((LinearLayout) rootView, button);
  }
}
