/*
 * Wraps a LinearLayout root that is inflated elsewhere and exposes its RecyclerView and EmptyView
 * children as final fields. The static bind method looks up each child by id. Only when both are
 * present does it build the binding through the private constructor; otherwise it throws, naming
 * the first id it could not find.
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
 * Holds the views of layout fragment_tab_comments_add_comment.
 */
public final class FragmentTabCommentsAddCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final EmptyView vEmpty;

  private FragmentTabCommentsAddCommentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabCommentsAddCommentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, so if
    // both views are missing the error names recycler, the first one looked up.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, and a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentTabCommentsAddCommentBinding((LinearLayout) rootView, recycler, vEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
