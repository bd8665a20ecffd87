/*
 * Gives typed access to a title LinearLayout and a RecyclerView inside a LinearLayout-rooted tree.
 * bind finds both by id and returns an instance only when both exist, otherwise it throws naming
 * the first id not found.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_carousel.
 */
public final class ItemButtonListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView recyclerView;

  private ItemButtonListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.llTitle = llTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonListBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // ll_title is searched first, so a tree missing both views reports ll_title and never looks
    // for recycler_view.
    missingId: {
      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Holds only references; configuring the RecyclerView with an adapter or layout manager is
      // left to the caller.
      return new ItemButtonListBinding((LinearLayout) rootView, llTitle, recyclerView);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
