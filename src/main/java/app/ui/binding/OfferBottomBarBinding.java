/*
 * Binds a layout whose root view is itself an OfferBottomBarView; the root and bottomBar fields
 * hold the same object and nothing else is looked up.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ua.com.eldera.shop.ui.view.OfferBottomBarView;

public final class OfferBottomBarBinding implements ViewBinding {
  @NonNull
  private final OfferBottomBarView rootView;

  @NonNull
  public final OfferBottomBarView bottomBar;

  private OfferBottomBarBinding(@NonNull OfferBottomBarView rootView,
      @NonNull OfferBottomBarView bottomBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public OfferBottomBarView getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferBottomBarBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException with the message rootView before the cast is
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    OfferBottomBarView bottomBar = (OfferBottomBarView) rootView;

    return new OfferBottomBarBinding((OfferBottomBarView) rootView, bottomBar);
  }
}
