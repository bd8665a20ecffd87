/*
 * Binds a LinearLayout root and the frame, icon and text view beneath it to final fields. bind
 * looks the three up by id in that order, casts the root, and builds the binding. The first
 * missing id is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameIconTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private FrameIconTextBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.frame = frame;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameIconTextBinding bind(@NonNull View rootView) {
    int id;
    // Every break comes after id is set, so the error path always has the id of the lookup that
    // returned null.
    missingId: {
      id = 2131362901;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131363193;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131364498;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed; a root of another type
      // then throws ClassCastException.
      return new FrameIconTextBinding((LinearLayout) rootView, frame, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
