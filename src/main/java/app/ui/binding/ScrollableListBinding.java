/*
 * Binds a scrolling layout rooted in a NestedScrollView with three required children, an image, a
 * list and an empty-state text, found by numeric view ID in that order. A missing child ends bind
 * with a NullPointerException naming its resource; the root's class is checked only by the final
 * cast.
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

public final class ScrollableListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView emptyText;

  private ScrollableListBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image,
      @NonNull RecyclerView list, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.image = image;
    this.list = list;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollableListBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    missingId: {
      id = 2131363157;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363815;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131364503;
      // emptyText is assigned to a TextView local, so whatever view holds this ID must be a
      // TextView or the assignment throws ClassCastException.
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views.
      return new ScrollableListBinding((NestedScrollView) rootView, image, list, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
