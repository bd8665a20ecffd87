/*
 * Holds typed references to a form screen whose root is a CoordinatorLayout: an app bar, an input
 * field, a floating action button, a fragment container, a list and a title. bind searches for six
 * children by id in a fixed order and throws a NullPointerException naming the first one it cannot
 * find. When all six are found, bind hands them to the private constructor, so an instance only
 * exists with every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

public final class AppBarFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Not found by id: bind casts rootView into this field, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextInputEditText inputEdit;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView titleText;

  private AppBarFormBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinator, @NonNull TextInputEditText inputEdit,
      @NonNull FloatingActionButton fab, @NonNull FragmentContainerView fragmentContainer,
      @NonNull RecyclerView recycler, @NonNull TextView titleText) {
    this.root = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.inputEdit = inputEdit;
    this.fab = fab;
    this.fragmentContainer = fragmentContainer;
    this.recycler = recycler;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a CoordinatorLayout. The cast comes after the app bar lookup, so a missing
   * app bar is reported before a wrong root type would raise ClassCastException.
   */
  @NonNull
  public static AppBarFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so a break carries that id out of the block. For
    // example, with formFab absent, id holds R.id.formFab and the message names it.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.formInputEdit;
      TextInputEditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.formFab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.formRecycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.formTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new AppBarFormBinding((CoordinatorLayout) rootView, appBar, coordinator, inputEdit,
          fab, fragmentContainer, recycler, titleText);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
