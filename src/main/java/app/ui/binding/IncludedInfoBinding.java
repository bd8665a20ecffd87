package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the info include of GalleryItemBinding2 (info_binding). Its callers hand it the
 * included layout's root and read none of its children, so it holds the root alone.
 */
public final class IncludedInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private IncludedInfoBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedInfoBinding bind(@NonNull View rootView) {
    return new IncludedInfoBinding(rootView);
  }
}
