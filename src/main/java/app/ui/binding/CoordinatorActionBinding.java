/*
 * Binds a CoordinatorLayout-rooted layout that holds a button and a message text. bind finds the
 * two children by id and throws NullPointerException naming the first one that is absent. The
 * coordinator field is never looked up: it is the root itself, so coordinator and getRoot return
 * the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorActionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextView message;

  private CoordinatorActionBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CoordinatorLayout coordinator, @NonNull TextView message) {
    this.rootView = rootView;
    this.button = button;
    this.coordinator = coordinator;
    this.message = message;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362375;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // No lookup happens for coordinator; the root is cast and reused. A root that is not a
      // CoordinatorLayout therefore throws ClassCastException here, after the button lookup but
      // before the message lookup.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131364234;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new CoordinatorActionBinding((CoordinatorLayout) rootView, button, coordinator,
          message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
