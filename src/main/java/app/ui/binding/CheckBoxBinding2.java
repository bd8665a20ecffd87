/*
 * Binds a LinearLayout root holding one MaterialCheckBox, found by id in bind. A missing checkbox
 * raises a NullPointerException naming its id, and a root of another type raises
 * ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckBoxBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  private CheckBoxBinding2(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox) {
    this.rootView = rootView;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a single lookup, id can only hold the checkbox id when the error path runs.
   */
  @NonNull
  public static CheckBoxBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362522;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root cast happens only after the checkbox is found.
      return new CheckBoxBinding2((LinearLayout) rootView, checkBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
