package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the product card include of CardButtonBinding2 (product_card) and StateCardBinding
 * (footer). Its callers hand it the included layout's root and read none of its children, so it
 * holds the root alone.
 */
public final class ProductItemBinding4 implements ViewBinding {
  @NonNull
  private final View rootView;

  private ProductItemBinding4(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductItemBinding4 bind(@NonNull View rootView) {
    return new ProductItemBinding4(rootView);
  }
}
