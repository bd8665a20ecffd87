/*
 * Binds a layout rooted at a NestedScrollView that contains an image, a RecyclerView list and a
 * title text. bind looks up the three children by id in that order. It returns a binding with all
 * fields set, or throws NullPointerException naming the first id not found; getRoot returns the
 * scroll view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  private ScrollListBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image,
      @NonNull RecyclerView list, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order image, list, title decides which missing id is reported when more than one is
      // absent.
      id = 2131363157;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363812;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131364503;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to NestedScrollView comes after the three lookups, so a root of another type
      // fails with ClassCastException only when every child exists.
      return new ScrollListBinding((NestedScrollView) rootView, image, list, title);
    }
    // Turns the id left in place by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
