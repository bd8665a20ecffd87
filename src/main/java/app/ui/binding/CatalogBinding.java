/*
 * Collects the views of a catalog screen whose root is a drawer layout. bind looks up seventeen
 * required children by id in a fixed order, stops at the first one missing, and otherwise builds a
 * holder with all of them. The root is exposed twice, through getRoot() and through drawerLayout,
 * and both refer to the same object. Only bind is offered, so callers must pass an already
 * inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class CatalogBinding implements ViewBinding {
  @NonNull
  private final AllowChildInterceptTouchEventDrawerLayout root;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Not looked up by id: bind fills this field by casting the root view itself.
   */
  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final FiltersView filtersView;

  @NonNull
  public final StateView stateView;

  private CatalogBinding(@NonNull AllowChildInterceptTouchEventDrawerLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AllowChildInterceptTouchEventDrawerLayout drawerLayout,
      @NonNull FloatingActionButton fab, @NonNull ImageView imageOne, @NonNull ImageView imageTwo,
      @NonNull ImageView imageThree, @NonNull ImageView imageFour,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout thirdLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull CounterView counterView, @NonNull EmptyView emptyView,
      @NonNull FiltersView filtersView, @NonNull StateView stateView) {
    this.root = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.drawerLayout = drawerLayout;
    this.fab = fab;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.recyclerView = recyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.counterView = counterView;
    this.emptyView = emptyView;
    this.filtersView = filtersView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public AllowChildInterceptTouchEventDrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static CatalogBinding bind(@NonNull final View rootView) {
    final View view = rootView;
    // Tracks the id of the current lookup. Each lookup assigns it first, so the message after a
    // break names the first missing view in the order below, even if later ones are missing too;
    // e.g. if fab and stateView are both absent, only fab is reported.
    int id;
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(view, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The root is cast here, after coordinatorLayout has been found. A root of the wrong type
      // therefore raises ClassCastException instead of the missing-view NullPointerException, and
      // only when coordinatorLayout exists.
      final AllowChildInterceptTouchEventDrawerLayout drawerLayout = (AllowChildInterceptTouchEventDrawerLayout) view;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(view, id);
      if (fab == null) {
        break missingId;
      }

      // Each of the four image views is required, so a layout without any one of them fails here
      // instead of leaving a null field.
      id = R.id.imageOne;
      ImageView imageOne = ViewBindings.findChildViewById(view, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(view, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.imageThree;
      ImageView imageThree = ViewBindings.findChildViewById(view, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.imageFour;
      ImageView imageFour = ViewBindings.findChildViewById(view, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.firstLayout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(view, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.secondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(view, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.thirdLayout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(view, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(view, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(view, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.thirdText;
      TextView thirdText = ViewBindings.findChildViewById(view, id);
      if (thirdText == null) {
        break missingId;
      }

      // Custom views are looked up the same way as platform widgets. The generic result is typed
      // by the local variable, so a view with this id but another class fails with
      // ClassCastException at the assignment.
      id = R.id.counterView;
      CounterView counterView = ViewBindings.findChildViewById(view, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(view, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filtersView;
      FiltersView filtersView = ViewBindings.findChildViewById(view, id);
      if (filtersView == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(view, id);
      if (stateView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null, so every @NonNull field is
      // filled. The root is cast again for the root field, which is the same object as
      // drawerLayout.
      return new CatalogBinding((AllowChildInterceptTouchEventDrawerLayout) view, coordinatorLayout, drawerLayout, fab,
          imageOne, imageTwo, imageThree, imageFour, firstLayout, secondLayout, thirdLayout, recyclerView, firstText,
          secondText, thirdText, counterView, emptyView, filtersView, stateView);
    }
    // The name comes from the root's Resources, so the message shows the package-qualified
    // resource entry name, not the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
