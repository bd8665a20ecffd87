/*
 * Binds a screen built on a CoordinatorLayout root that holds an AppBarLayout, a MaterialToolbar,
 * an action Button, an ImageView and two TextViews, and also exposes the root as coordinator. bind
 * searches for the app bar and the button first, then casts the root, then searches for the
 * remaining four views. The first absent id aborts the call with a NullPointerException that names
 * it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import ua.com.eldera.shop.R;

public final class ToolbarScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button actionButton;

  /**
   * Same instance as rootView, filled by casting the root in bind rather than by a search.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ToolbarScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button actionButton,
      @NonNull CoordinatorLayout coordinator, @NonNull ImageView imageView,
      @NonNull MaterialToolbar toolbar, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.actionButton = actionButton;
    this.coordinator = coordinator;
    this.imageView = imageView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarScreenBinding bind(@NonNull View rootView) {
    // noinspection SimplifiableIfStatement
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches below the root, so the app bar and toolbar are found at any
      // depth in the hierarchy, not only as direct children.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Placed between lookups, this cast throws ClassCastException for a non-CoordinatorLayout
      // root only after appBarLayout and actionButton were found, and before the image and toolbar
      // are searched.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the second cast yields the same root object
      // already stored in coordinator.
      return new ToolbarScreenBinding((CoordinatorLayout) rootView, appBarLayout, actionButton,
          coordinator, imageView, toolbar, titleText, subtitleText);
    }
    // For example, with the toolbar and title present but subtitle_text absent, id is
    // R.id.subtitle_text here, the message names that entry and no binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
