/*
 * Wraps a LinearLayout root that has no id-bound children, so bind only checks for null and casts.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout generic_item.
 */
public final class GenericItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private GenericItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, and casting null to LinearLayout succeeds, so without
    // this check a binding with a null root would be created.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new GenericItemBinding((LinearLayout) rootView);
  }
}
