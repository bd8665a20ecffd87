/*
 * Binds a discount section screen whose root is an AllowChildInterceptTouchEventDrawerLayout. The
 * root holds a coordinator, toolbar, list, empty and state views, images, three containers, texts,
 * a divider, a counter, a floating action button and a right menu. bind searches for seventeen
 * children by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find. The drawer itself is not searched for but taken from rootView by a cast. The private
 * constructor only stores what bind found, so every public field is non-null in a constructed
 * binding.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.discount_section.DiscountSectionRightMenuView;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class DrawerDiscountSectionBinding implements ViewBinding {
  @NonNull
  private final AllowChildInterceptTouchEventDrawerLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final CounterView counter;

  /**
   * The same object as root, since bind assigns the cast rootView to both.
   */
  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final LinearLayout containerTop;

  @NonNull
  public final LinearLayout containerMiddle;

  @NonNull
  public final LinearLayout containerBottom;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final EmptyView emptyView;

  /**
   * Typed as a plain View, so the layout may use any view class for this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final DiscountSectionRightMenuView rightMenu;

  @NonNull
  public final StateView stateView;

  private DrawerDiscountSectionBinding(
      @NonNull AllowChildInterceptTouchEventDrawerLayout rootView, @NonNull ImageView image,
      @NonNull CoordinatorLayout coordinator, @NonNull CounterView counter,
      @NonNull AllowChildInterceptTouchEventDrawerLayout drawerLayout,
      @NonNull FloatingActionButton fab, @NonNull ImageView imageLeft,
      @NonNull ImageView imageRight, @NonNull LinearLayout containerTop,
      @NonNull LinearLayout containerMiddle, @NonNull LinearLayout containerBottom,
      @NonNull RecyclerView recycler, @NonNull MaterialToolbar toolbar,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull EmptyView emptyView,
      @NonNull View divider, @NonNull DiscountSectionRightMenuView rightMenu,
      @NonNull StateView stateView) {
    this.root = rootView;
    this.image = image;
    this.coordinator = coordinator;
    this.counter = counter;
    this.drawerLayout = drawerLayout;
    this.fab = fab;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.containerTop = containerTop;
    this.containerMiddle = containerMiddle;
    this.containerBottom = containerBottom;
    this.recycler = recycler;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emptyView = emptyView;
    this.divider = divider;
    this.rightMenu = rightMenu;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public AllowChildInterceptTouchEventDrawerLayout getRoot() {
    return root;
  }

  /**
   * rootView must be an AllowChildInterceptTouchEventDrawerLayout. The cast sits after the counter
   * lookup, so a missing image, coordinator or counter is reported before a wrong root type would
   * raise ClassCastException.
   */
  @NonNull
  public static DrawerDiscountSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, and id is set before each one, so a break leaves id at the first
    // missing view. For example, with toolbar absent, the title, subtitle, empty, divider, menu
    // and state views are never searched and the message names R.id.toolbar.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.counter;
      CounterView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      // The drawer has no lookup because it is rootView itself. The id search only reaches views
      // below rootView, so the drawer is taken by a cast instead.
      AllowChildInterceptTouchEventDrawerLayout drawerLayout = (AllowChildInterceptTouchEventDrawerLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.imageLeft;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.imageRight;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.containerTop;
      LinearLayout containerTop = ViewBindings.findChildViewById(rootView, id);
      if (containerTop == null) {
        break missingId;
      }

      id = R.id.containerMiddle;
      LinearLayout containerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (containerMiddle == null) {
        break missingId;
      }

      id = R.id.containerBottom;
      LinearLayout containerBottom = ViewBindings.findChildViewById(rootView, id);
      if (containerBottom == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rightMenu;
      DiscountSectionRightMenuView rightMenu = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // rootView is cast again for the root field; it is the same reference already held by
      // drawerLayout.
      return new DrawerDiscountSectionBinding((AllowChildInterceptTouchEventDrawerLayout) rootView,
          image, coordinator, counter, drawerLayout, fab, imageLeft, imageRight, containerTop,
          containerMiddle, containerBottom, recycler, toolbar, titleText, subtitleText, emptyView,
          divider, rightMenu, stateView);
    }
    // Only reached through a break. getResourceName turns the int id into a readable name so a
    // layout mismatch can be traced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
