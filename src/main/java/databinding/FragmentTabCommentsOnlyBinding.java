/*
 * Binds a LinearLayout root to its rv_comments RecyclerView and v_empty EmptyView, which bind
 * finds by id. Both children must exist beneath the root. The first one that does not is reported
 * in a NullPointerException, and a complete set is handed to the private constructor.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_tab_comments_only.
 */
public final class FragmentTabCommentsOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final EmptyView vEmpty;

  private FragmentTabCommentsOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvComments, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.rvComments = rvComments;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabCommentsOnlyBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in the order rv_comments then v_empty, and breaking out skips the return while
    // leaving id on the view that failed.
    missingId: {
      id = R.id.rv_comments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      return new FragmentTabCommentsOnlyBinding((LinearLayout) rootView, rvComments, vEmpty);
    }
    // getResourceName turns the numeric id into its package:type/entry text, so the message names
    // the view, for example ending in id/v_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
