/*
 * Binds a screen whose views are placed directly into a caller-supplied parent. inflate adds the
 * layout's views to that parent and then binds the parent itself, so getRoot returns the caller's
 * view rather than one created by the layout. bind looks up every child by id in one fixed order
 * and throws on the first one missing. One of those children is handed to ImageFrameBinding.bind,
 * so its own contents are checked as part of the same call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class MainScreenBinding2 implements ViewBinding {
  /**
   * Typed as plain View because bind never casts it. Any view whose descendants carry all the ids
   * can serve as root, including the parent passed to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Holds a nested binding rather than a view. bind builds it from the child found at its id.
   */
  @NonNull
  public final ImageFrameBinding contentBinding;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final Button button;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final View divider;

  /**
   * Two MaterialButtons and two RecyclerViews sit next to each other in this list. Swapping either
   * pair in the call from bind would compile but wire the wrong views.
   */
  private MainScreenBinding2(@NonNull View rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull Button button, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull ImageFrameBinding contentBinding, @NonNull NestedScrollView scrollView,
      @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView secondRecyclerView, @NonNull MaterialToolbar toolbar,
      @NonNull View divider) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contentBinding = contentBinding;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.button = button;
    this.coordinatorLayout = coordinatorLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.scrollView = scrollView;
    this.radioGroup = radioGroup;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.toolbar = toolbar;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Works on any View type. Each lookup searches the root's descendants, and the only requirement
   * is that every id is present.
   */
  @NonNull
  public static MainScreenBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every failed lookup breaks to the shared error path below. id is reassigned before each
    // lookup, so it still names the failing view there.
    missingId: {
      id = 2131362286;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = 2131362317;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131362424;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131362425;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362615;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = 2131363334;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131363379;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = 2131363494;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // Reached only once the child exists. Any exception thrown by ImageFrameBinding.bind is not
      // caught here, so it reaches the caller unchanged instead of producing this method's
      // missing-view message.
      ImageFrameBinding contentBinding = ImageFrameBinding.bind(contentView);

      id = 2131363634;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363770;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = 2131363811;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363831;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = 2131364087;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131364567;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView is passed uncast, so the binding's root is exactly the view that was handed in.
      return new MainScreenBinding2(rootView, appBarLayout, primaryButton, secondaryButton, button,
          coordinatorLayout, leftLayout, rightLayout, contentBinding, scrollView, radioGroup,
          recyclerView, secondRecyclerView, toolbar, divider);
    }
    // Example: if every view up to the toolbar is found but the toolbar is not, id still holds the
    // toolbar's id. The message then names its resource, and the divider is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MainScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check means a null parent fails with the message "parent" before any inflation
    // happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root argument, this inflate overload attaches the new views to parent, which
    // lets bind(parent) find them. The returned view is not needed.
    inflater.inflate(2131559115, parent);
    return bind(parent);
  }
}
