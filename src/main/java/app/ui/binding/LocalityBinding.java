/*
 * Wraps a layout whose root is a ChooseLocalityView. bind rejects a null view, casts it, and
 * stores the same object as both root and localityView without looking up any children.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ua.com.eldera.shop.ui.view.ChooseLocalityView;

public final class LocalityBinding implements ViewBinding {
  @NonNull
  private final ChooseLocalityView root;

  @NonNull
  public final ChooseLocalityView localityView;

  private LocalityBinding(@NonNull ChooseLocalityView rootView,
      @NonNull ChooseLocalityView localityView) {
    this.root = rootView;
    this.localityView = localityView;
  }

  @Override
  @NonNull
  public ChooseLocalityView getRoot() {
    return root;
  }

  @NonNull
  public static LocalityBinding bind(@NonNull View rootView) {
    // The explicit null check applies because @NonNull is not enforced at runtime; a root of
    // another type fails at the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ChooseLocalityView localityView = (ChooseLocalityView) rootView;

    return new LocalityBinding((ChooseLocalityView) rootView, localityView);
  }
}
