/*
 * Wraps a LinearLayout root and its horizontal_progress_fl_background FrameLayout. bind requires
 * that frame below the root and throws a NullPointerException with its resource name when it is
 * absent.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout horizontal_progress.
 */
public final class HorizontalProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The frame is searched for among the root's children and not the root itself, so a root
   * carrying this id does not satisfy the lookup.
   */
  @NonNull
  public final FrameLayout horizontalProgressFlBackground;

  private HorizontalProgressBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout horizontalProgressFlBackground) {
    this.rootView = rootView;
    this.horizontalProgressFlBackground = horizontalProgressFlBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalProgressBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break here lands on the message code after the block, with id still set to the frame's id.
    missingId: {
      id = R.id.horizontal_progress_fl_background;
      FrameLayout horizontalProgressFlBackground = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressFlBackground == null) {
        break missingId;
      }

      return new HorizontalProgressBinding((LinearLayout) rootView, horizontalProgressFlBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
