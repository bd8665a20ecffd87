/*
 * Collects typed references to the views of a drawer screen whose root is an
 * AllowChildInterceptTouchEventDrawerLayout. The static bind looks up ten child views by numeric
 * resource id in a fixed order. It stops at the first null result and reports that id through a
 * NullPointerException; otherwise it passes every view to the private constructor. getRoot and the
 * public drawerLayout field return the same root object, cast from the view passed to bind. The
 * fields are final, so one instance stays tied to the view tree it was built from.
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

import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class FiltersDrawerBinding2 implements ViewBinding {
  @NonNull
  private final AllowChildInterceptTouchEventDrawerLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LinearLayout filtersPanel;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final LinearLayout sortPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CounterView counter;

  @NonNull
  public final EmptyView emptyState;

  /**
   * Same object as rootView; bind sets both from one cast of the root.
   */
  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawerLayout;

  @NonNull
  public final FiltersView filters;

  @NonNull
  public final StateView stateView;

  private FiltersDrawerBinding2(@NonNull AllowChildInterceptTouchEventDrawerLayout rootView,
      @NonNull FloatingActionButton addButton, @NonNull ImageView iconImage,
      @NonNull CoordinatorLayout coordinator, @NonNull LinearLayout filtersPanel,
      @NonNull RecyclerView itemsList, @NonNull LinearLayout sortPanel,
      @NonNull TextView titleText, @NonNull CounterView counter, @NonNull EmptyView emptyState,
      @NonNull AllowChildInterceptTouchEventDrawerLayout drawerLayout,
      @NonNull FiltersView filters, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.iconImage = iconImage;
    this.coordinator = coordinator;
    this.filtersPanel = filtersPanel;
    this.itemsList = itemsList;
    this.sortPanel = sortPanel;
    this.titleText = titleText;
    this.counter = counter;
    this.emptyState = emptyState;
    this.drawerLayout = drawerLayout;
    this.filters = filters;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public AllowChildInterceptTouchEventDrawerLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the drawer layout itself, because the cast after the first lookup throws
   * ClassCastException for any other type, before the remaining ids are checked. The numeric ids
   * are searched below the root with ViewBindings.findChildViewById.
   */
  @NonNull
  public static FiltersDrawerBinding2 bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so a break leaves id at the failed lookup's value. For
    // example, if the coordinator is found but the add button is not, the exception names the add
    // button's id and the later ids are never tried.
    missingId: {
      id = 2131362615;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The cast sits after the coordinator check, so an absent coordinator yields the
      // NullPointerException even when the root has the wrong type.
      AllowChildInterceptTouchEventDrawerLayout drawerLayout = (AllowChildInterceptTouchEventDrawerLayout) rootView;

      id = 2131362860;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = 2131363264;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363326;
      LinearLayout filtersPanel = ViewBindings.findChildViewById(rootView, id);
      if (filtersPanel == null) {
        break missingId;
      }

      id = 2131363466;
      LinearLayout sortPanel = ViewBindings.findChildViewById(rootView, id);
      if (sortPanel == null) {
        break missingId;
      }

      id = 2131363816;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = 2131364485;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364577;
      CounterView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = 2131364587;
      EmptyView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = 2131364592;
      FiltersView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new FiltersDrawerBinding2((AllowChildInterceptTouchEventDrawerLayout) rootView, addButton,
          iconImage, coordinator, filtersPanel, itemsList, sortPanel, titleText, counter,
          emptyState, drawerLayout, filters, stateView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // an id unknown to the root's resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
