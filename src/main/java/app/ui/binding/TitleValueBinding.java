/*
 * Binds a layout that consists of a single TitleValueButtonView and nothing else. bind checks for
 * null, casts the given view, and stores it as both the root and the titleValueBtn field, so both
 * refer to one object and no child lookup takes place.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ua.com.eldera.shop.ui.view.TitleValueButtonView;

public final class TitleValueBinding implements ViewBinding {
  @NonNull
  private final TitleValueButtonView rootView;

  @NonNull
  public final TitleValueButtonView titleValueBtn;

  private TitleValueBinding(@NonNull TitleValueButtonView rootView,
      @NonNull TitleValueButtonView titleValueBtn) {
    this.rootView = rootView;
    this.titleValueBtn = titleValueBtn;
  }

  @Override
  @NonNull
  public TitleValueButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleValueBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id is done here; a rootView of any other type throws ClassCastException at this
    // cast.
    TitleValueButtonView titleValueBtn = (TitleValueButtonView) rootView;

    return new TitleValueBinding((TitleValueButtonView) rootView, titleValueBtn);
  }
}
