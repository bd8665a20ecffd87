/*
 * Binds a layout rooted in a CoordinatorLayout, finding two required buttons by view ID and
 * exposing the root a second time as the content field. The lookups run cancel before confirm, so
 * when both are missing the error names the cancel ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorButtonsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CoordinatorLayout content;

  private CoordinatorButtonsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button cancelButton, @NonNull Button confirmButton,
      @NonNull CoordinatorLayout content) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorButtonsBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    missingId: {
      id = 2131362321;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131362434;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // content is the root itself, not a child lookup, so it needs no missing check, and content
      // and getRoot() return the same object.
      final CoordinatorLayout content = (CoordinatorLayout) rootView;

      return new CoordinatorButtonsBinding((CoordinatorLayout) rootView, cancelButton,
          confirmButton, content);
    }
    // getResourceName turns the numeric ID into its resource name for the message; it throws
    // Resources.NotFoundException instead if the ID is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
