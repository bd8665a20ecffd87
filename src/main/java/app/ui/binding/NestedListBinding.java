/*
 * Binds a RecyclerView held inside a NestedScrollableHost root. bind requires the child with id
 * recyclerView and throws a NullPointerException naming that id when it is absent; otherwise it
 * casts the root and returns the holder.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.NestedScrollableHost;

public final class NestedListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost root;

  @NonNull
  public final RecyclerView recyclerView;

  private NestedListBinding(@NonNull NestedScrollableHost rootView,
      @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return root;
  }

  @NonNull
  public static NestedListBinding bind(@NonNull View rootView) {
    final View view = rootView;

    // There is only one lookup, so after a break this always holds R.id.recyclerView.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast only after the RecyclerView is found, so a wrong root type shows up as
      // ClassCastException only in that case.
      return new NestedListBinding((NestedScrollableHost) view, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
