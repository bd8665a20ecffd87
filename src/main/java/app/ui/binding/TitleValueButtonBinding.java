/*
 * Wraps a layout whose root is itself a TitleValueButtonView, with no child lookups; the root is
 * exposed both through getRoot and as titleValueButton.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ua.com.eldera.shop.ui.view.TitleValueButtonView;

public final class TitleValueButtonBinding implements ViewBinding {
  @NonNull
  private final TitleValueButtonView rootView;

  @NonNull
  public final TitleValueButtonView titleValueButton;

  private TitleValueButtonBinding(@NonNull TitleValueButtonView rootView,
      @NonNull TitleValueButtonView titleValueButton) {
    this.rootView = rootView;
    this.titleValueButton = titleValueButton;
  }

  @Override
  @NonNull
  public TitleValueButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleValueButtonBinding bind(@NonNull View rootView) {
    // The null check is explicit because no child lookup runs here that would otherwise touch
    // rootView first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    TitleValueButtonView titleValueButton = (TitleValueButtonView) rootView;

    return new TitleValueButtonBinding((TitleValueButtonView) rootView, titleValueButton);
  }
}
