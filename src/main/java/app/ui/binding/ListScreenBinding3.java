/*
 * Binds a list screen under a CoordinatorLayout root: a RecyclerView, a SwipeRefreshLayout, an
 * empty-state text, an EmptyView, an icon, a title, two linear layouts, a nested CoordinatorLayout
 * and a custom StateView. The static bind method looks up the ten children in a fixed order,
 * aborts with an exception naming the first absent id, and otherwise passes everything to the
 * private constructor. Fields are public final, and the root is reached only through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class ListScreenBinding3 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final StateView stateView;

  /**
   * This parameter order, with emptyText before contentLayout and emptyView near the end, differs
   * from the field order. The call in bind, not the field list, is the reference when adding or
   * moving a view, especially since several parameters share a type.
   */
  private ListScreenBinding3(
      @NonNull CoordinatorLayout root,
      @NonNull TextView emptyText,
      @NonNull CoordinatorLayout contentLayout,
      @NonNull ImageView iconView,
      @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout,
      @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView titleText,
      @NonNull EmptyView emptyView,
      @NonNull StateView stateView) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.iconView = iconView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  /**
   * The ten ids are checked in ascending numeric order. The first one not found below rootView
   * decides the error. The root itself is cast only at the return, after every lookup has
   * succeeded.
   */
  @NonNull
  public static ListScreenBinding3 bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return, so control falls to
    // the throw with id set to the id that failed.
    missingId: {
      id = 2131362344;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131362615;
      // Found by id below the root, so unlike the root this is a separate, nested
      // CoordinatorLayout.
      CoordinatorLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131363257;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131363326;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131363451;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363951;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131364452;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364587;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // This lookup uses the same id value as the StateView lookup in CheckoutFormBinding3.
      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new ListScreenBinding3((CoordinatorLayout) rootView, emptyText, contentLayout,
          iconView, firstLayout, secondLayout, recyclerView, refreshLayout, titleText, emptyView,
          stateView);
    }
    // Example: if emptyText, contentLayout and iconView are found but firstLayout is not, id still
    // holds 2131363326, and this converts that id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
