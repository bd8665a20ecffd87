/*
 * Binds a CoordinatorLayout root and seventeen views beneath it (toolbar, search field, lists,
 * images and custom views) to final fields. bind runs the seventeen lookups in a fixed order, with
 * the root cast after the first one, and calls the private constructor only when every lookup
 * succeeds. The first null result ends it with a NullPointerException naming that id. Callers read
 * the fields directly and use getRoot, which is the same object as coordinator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.ui.view.ChatButtonsView;
import ua.com.eldera.shop.ui.view.SimpleOfferView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class MainScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The first lookup, so a layout lacking it fails before the root type is even checked.
   */
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Not found by id: bind stores the cast root, so this field and getRoot() are the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final RecyclerView recyclerMain;

  @NonNull
  public final RecyclerView recyclerSecond;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ChatButtonsView chatButtons;

  /**
   * Shares its lookup id with emptyView in ButtonListStateBinding.
   */
  @NonNull
  public final EmptyView emptyView;

  /**
   * Declared as plain View, so any view carrying this id is accepted and no cast can fail for it.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final SimpleOfferView offerView;

  /**
   * Also plain View, so only the presence of its id is checked, never its class.
   */
  @NonNull
  public final View placeholderSecond;

  /**
   * Shares its lookup id with the stateView fields in ButtonListStateBinding, ButtonTextWebBinding
   * and RecyclerStateBinding3.
   */
  @NonNull
  public final StateView stateView;

  private MainScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinator, @NonNull TextInputEditText searchInput,
      @NonNull FloatingActionButton fab, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull ImageView image3, @NonNull LinearLayout layoutTop,
      @NonNull LinearLayout layoutBottom, @NonNull RecyclerView recyclerMain,
      @NonNull RecyclerView recyclerSecond, @NonNull MaterialToolbar toolbar,
      @NonNull ChatButtonsView chatButtons, @NonNull EmptyView emptyView,
      @NonNull View placeholder, @NonNull SimpleOfferView offerView,
      @NonNull View placeholderSecond, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.searchInput = searchInput;
    this.fab = fab;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.layoutTop = layoutTop;
    this.layoutBottom = layoutBottom;
    this.recyclerMain = recyclerMain;
    this.recyclerSecond = recyclerSecond;
    this.toolbar = toolbar;
    this.chatButtons = chatButtons;
    this.emptyView = emptyView;
    this.placeholder = placeholder;
    this.offerView = offerView;
    this.placeholderSecond = placeholderSecond;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the view that was missing.
    int id;
    // Every break skips the return below, so control reaches the error path only when one lookup
    // returned null.
    missingId: {
      id = 2131362286;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Runs after the appBar lookup: a missing appBar gives a NullPointerException, while a root
      // of the wrong type with appBar present gives ClassCastException before any later lookup.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131362765;
      // The found view is cast to TextInputEditText, so a view with this id of another class
      // throws ClassCastException, not the missing-view error.
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131362857;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = 2131363128;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = 2131363150;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = 2131363259;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = 2131363408;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = 2131363457;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = 2131363793;
      // recyclerMain and recyclerSecond are found under different ids that differ by only six, so
      // mixing them up when editing does not fail to compile.
      RecyclerView recyclerMain = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMain == null) {
        break missingId;
      }

      id = 2131363799;
      RecyclerView recyclerSecond = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSecond == null) {
        break missingId;
      }

      id = 2131364087;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131364569;
      ChatButtonsView chatButtons = ViewBindings.findChildViewById(rootView, id);
      if (chatButtons == null) {
        break missingId;
      }

      id = 2131364587;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364606;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = 2131364611;
      SimpleOfferView offerView = ViewBindings.findChildViewById(rootView, id);
      if (offerView == null) {
        break missingId;
      }

      id = 2131364612;
      View placeholderSecond = ViewBindings.findChildViewById(rootView, id);
      if (placeholderSecond == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // image1 to image3 share a type, as do recyclerMain and recyclerSecond, so the compiler
      // would accept them in swapped order; only their position here ties each field to its id.
      return new MainScreenBinding((CoordinatorLayout) rootView, appBar, coordinator, searchInput,
          fab, image1, image2, image3, layoutTop, layoutBottom, recyclerMain, recyclerSecond,
          toolbar, chatButtons, emptyView, placeholder, offerView, placeholderSecond, stateView);
    }
    // Only the first missing id in lookup order is named: if both toolbar and stateView are
    // absent, the message names the toolbar id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
