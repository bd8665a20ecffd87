/*
 * Binds a LinearLayout-rooted layout holding a nested LinearLayout and a RecyclerView. bind looks
 * up both ids in order, throws on the first one missing, and otherwise casts the root and builds
 * the binding.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout recent.
 */
public final class RecentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAll;

  @NonNull
  public final RecyclerView rvRecent;

  private RecentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llAll,
      @NonNull RecyclerView rvRecent) {
    this.rootView = rootView;
    this.llAll = llAll;
    this.rvRecent = rvRecent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_all;
      LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
      if (llAll == null) {
        break missingId;
      }

      id = R.id.rv_recent;
      RecyclerView rvRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvRecent == null) {
        break missingId;
      }

      // The root cast comes only after both children are found, so a non-LinearLayout root fails
      // here with a ClassCastException.
      return new RecentBinding((LinearLayout) rootView, llAll, rvRecent);
    }
    // Reached only through a break, so id is the first of the two lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
