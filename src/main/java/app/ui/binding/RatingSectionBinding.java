package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the rating section include of ProductDetailsBinding2 (ratingSection) and
 * QueueTicketBinding (ticketInfo). Its callers hand it the included layout's root and read none of
 * its children, so it holds the root alone.
 */
public final class RatingSectionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private RatingSectionBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingSectionBinding bind(@NonNull View rootView) {
    return new RatingSectionBinding(rootView);
  }
}
