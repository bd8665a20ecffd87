/*
 * Collects the views of the wishlists layout, rooted in a LinearLayout, into typed public fields,
 * with inflate helpers that inflate the layout and pass its root to bind. bind searches each id in
 * field order. It throws NullPointerException naming the first id it cannot find, or builds the
 * holder from all of them.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_wishlists.
 */
public final class FragmentWishlistsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvWishlists;

  @NonNull
  public final FrameLayout fragmentContainerWishlists;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * rvWishLists and rvWishlists differ only in the case of one letter and come from different ids,
   * rv_wish_lists and rv_wishlists, so the two fields refer to separate views.
   */
  @NonNull
  public final RecyclerView rvWishLists;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyView vEmpty;

  private FragmentWishlistsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvWishlists, @NonNull FrameLayout fragmentContainerWishlists, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView rvWishLists, @NonNull RecyclerView recyclerView, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.rvWishlists = rvWishlists;
    this.fragmentContainerWishlists = fragmentContainerWishlists;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rvWishLists = rvWishLists;
    this.recyclerView = recyclerView;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWishlistsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls parent.addView;
   * inflation itself never attaches, so the layout's own root is what reaches bind.
   */
  @NonNull
  public static FragmentWishlistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wishlists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWishlistsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this block past the return, leaving id set to the id that was
    // missed.
    missingId: {
      id = R.id.rv_wishlists;
      RecyclerView rvWishlists = ViewBindings.findChildViewById(rootView, id);
      if (rvWishlists == null) {
        break missingId;
      }

      id = R.id.fragment_container_wishlists;
      FrameLayout fragmentContainerWishlists = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerWishlists == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }


      id = R.id.rv_wish_lists;
      RecyclerView rvWishLists = ViewBindings.findChildViewById(rootView, id);
      if (rvWishLists == null) {
        break missingId;
      }

      // Uses the id name recycler_view shared with the ticket holders; the search covers only this
      // root's descendants.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      // Reached only if all lookups succeeded; the cast throws ClassCastException when rootView is
      // not a LinearLayout.
      return new FragmentWishlistsBinding((LinearLayout) rootView, rvWishlists, fragmentContainerWishlists, swipeRefreshLayout, rvWishLists, recyclerView, vEmpty);
    }
    // Example: with rv_wish_lists absent, the first three lookups succeed, id stays
    // R.id.rv_wish_lists and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
