/*
 * Binds an inflated fragment_home tree. bind searches the root for a RecyclerView, a
 * FloatingActionButton and a SwipeRefreshLayout, in that order, and stores them with the
 * LinearLayout root in a holder whose fields are final and public. If any search returns null,
 * bind stops there and throws a NullPointerException naming that view, so a returned holder always
 * has all three.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_home.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final FloatingActionButton fabUp;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList,
      @NonNull FloatingActionButton fabUp, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.fabUp = fabUp;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labelled block lets one shared throw serve every lookup: each failure breaks out with id
    // still holding the failing view's id.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, rvList, fabUp, refreshLayout);
    }
    // Only reached through a break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
