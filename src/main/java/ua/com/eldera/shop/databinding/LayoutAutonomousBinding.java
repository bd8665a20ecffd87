/*
 * Wraps an inflated layout_autonomous view whose LinearLayout root is the only view it exposes. No
 * child is looked up.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout layout_autonomous.
 */
public final class LayoutAutonomousBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutAutonomousBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAutonomousBinding bind(@NonNull View rootView) {
    // Since there are no children to resolve, the only check is a null root, and the message names
    // the parameter instead of a view id. A root that is not a LinearLayout fails at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutAutonomousBinding((LinearLayout) rootView);
  }
}
