/*
 * Binds a screen whose root CoordinatorLayout holds an extended floating action button, a
 * RecyclerView and a StateView. bind casts the root first, then looks up the three children in
 * order. It either returns a binding holding all of them or throws a NullPointerException naming
 * the first id not found. The root is stored twice, as rootView and as coordinator.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class ExtendedFabRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind fills both fields from the one root it was given.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ExtendedFloatingActionButton extendedFab;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final StateView stateView;

  private ExtendedFabRecyclerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator,
      @NonNull ExtendedFloatingActionButton extendedFab, @NonNull RecyclerView list,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.extendedFab = extendedFab;
    this.list = list;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendedFabRecyclerBinding bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException even when children are also missing.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.extendedFab;
      ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
      if (extendedFab == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new ExtendedFabRecyclerBinding((CoordinatorLayout) rootView, coordinator, extendedFab,
          list, stateView);
    }
    // Reached only through a break, with id still holding the failed lookup, e.g. R.id.list when
    // extendedFab was found but list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
