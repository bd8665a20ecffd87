/*
 * Binds the fragment_offer_tab_comments layout. bind finds list and then v_empty under the given
 * root, throws a NullPointerException naming the first one that is missing, and otherwise returns
 * a binding with both and the root cast to LinearLayout.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.offer.tabcomments.CommentsEmptyView;

/**
 * Holds the views of layout fragment_offer_tab_comments.
 */
public final class FragmentOfferTabCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Typed as the app's CommentsEmptyView, so the view with id v_empty must be of that class or the
   * implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final CommentsEmptyView vEmpty;

  private FragmentOfferTabCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull CommentsEmptyView vEmpty) {
    this.rootView = rootView;
    this.list = list;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferTabCommentsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.v_empty;
      CommentsEmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      return new FragmentOfferTabCommentsBinding((LinearLayout) rootView, list, vEmpty);
    }
    // When both views are missing, only list is named, since the block is left at the first failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
