/*
 * Binds a layout whose root is itself a CheckBox, so the root and the checkBox field refer to the
 * same view and no child lookup is needed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CheckBoxItemBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox checkBox;

  private CheckBoxItemBinding(@NonNull CheckBox rootView, @NonNull CheckBox checkBox) {
    this.rootView = rootView;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxItemBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, hence this explicit check. A root that
    // is not a CheckBox then fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckBox checkBox = (CheckBox) rootView;

    return new CheckBoxItemBinding((CheckBox) rootView, checkBox);
  }
}
