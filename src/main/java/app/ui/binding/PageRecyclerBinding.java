/*
 * Binds a CoordinatorLayout screen with two buttons, a RecyclerView and a StateView. bind looks
 * them up in declaration order and either returns a binding holding all of them or throws a
 * NullPointerException naming the first id it could not find. The root is kept as both rootView
 * and coordinator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class PageRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final StateView stateView;

  private PageRecyclerBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull Button button2, @NonNull CoordinatorLayout coordinator,
      @NonNull RecyclerView list, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.coordinator = coordinator;
    this.list = list;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageRecyclerBinding bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    // A break jumps past the return to the error code below with id still set. For example, if
    // button and button2 exist but list does not, the message names the resource name of
    // R.id.list.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // Cast only after both buttons are found, so a root of the wrong type shows up only when the
      // buttons are present.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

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

      return new PageRecyclerBinding((CoordinatorLayout) rootView, button, button2, coordinator,
          list, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
