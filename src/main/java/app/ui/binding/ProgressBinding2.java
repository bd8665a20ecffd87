/*
 * Wraps a FrameLayout root and its progress bar in typed fields. bind casts the root, looks up the
 * bar by numeric id, and throws a NullPointerException naming that id if it is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding2 bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id set to that view's id.
    int id;
    missingId: {
      // frameLayout is the root itself, cast before the lookup, so a root of another type throws
      // ClassCastException before the bar is checked.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = 2131362994;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is passed twice, so rootView and frameLayout are the same object.
      return new ProgressBinding2((FrameLayout) rootView, frameLayout, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
