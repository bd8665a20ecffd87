/*
 * Builds a binding for a screen layout rooted at a CoordinatorLayout: a recycler with an empty
 * view and a state view, a floating action button, a bottom panel, an icon and three text views.
 * The static bind method looks up eleven children by id. It stops at the first absent one with a
 * NullPointerException that names it. Otherwise it casts the root and builds the binding through
 * the private constructor, after which getRoot returns that same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class ListScreenBinding6 implements ViewBinding {
/**
 * rootView and coordinator are both CoordinatorLayouts but are different views: the root is the
 * view passed to bind, while coordinator is found among its descendants.
 */
@NonNull
private final CoordinatorLayout rootView;

@NonNull
public final ConstraintLayout contentLayout;

@NonNull
public final CoordinatorLayout coordinator;

@NonNull
public final EmptyView emptyView;

@NonNull
public final FloatingActionButton fab;

@NonNull
public final TextView footerText;

@NonNull
public final ImageView icon;

@NonNull
public final LinearLayout bottomPanel;

@NonNull
public final RecyclerView recycler;

@NonNull
public final StateView stateView;

@NonNull
public final TextView counter;

@NonNull
public final TextView subtitle;

/**
 * The parameter order differs from the field order; subtitle, counter and footerText are all
 * TextViews, so a misordered call would still compile and bind the wrong texts.
 */
private ListScreenBinding6(@NonNull CoordinatorLayout rootView, @NonNull TextView subtitle,
    @NonNull ConstraintLayout contentLayout, @NonNull CoordinatorLayout coordinator,
    @NonNull FloatingActionButton fab, @NonNull ImageView icon, @NonNull LinearLayout bottomPanel,
    @NonNull RecyclerView recycler, @NonNull TextView counter, @NonNull TextView footerText,
    @NonNull EmptyView emptyView, @NonNull StateView stateView) {
  this.rootView = rootView;
  this.subtitle = subtitle;
  this.contentLayout = contentLayout;
  this.coordinator = coordinator;
  this.fab = fab;
  this.icon = icon;
  this.bottomPanel = bottomPanel;
  this.recycler = recycler;
  this.counter = counter;
  this.footerText = footerText;
  this.emptyView = emptyView;
  this.stateView = stateView;
}

@Override
@NonNull
public CoordinatorLayout getRoot() {
  return rootView;
}

/**
 * rootView must be a CoordinatorLayout; the cast runs only after all eleven lookups succeed, so a
 * missing child is reported before a wrong root type.
 */
@NonNull
public static ListScreenBinding6 bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = 2131362327;
    TextView subtitle = ViewBindings.findChildViewById(rootView, id);
    if (subtitle == null) {
      break missingId;
    }

    id = 2131362563;
    ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
    if (contentLayout == null) {
      break missingId;
    }

    id = 2131362615;
    // findChildViewById searches only descendants and never returns rootView itself, so the layout
    // must contain a nested CoordinatorLayout with this id.
    CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
    if (coordinator == null) {
      break missingId;
    }

    id = 2131362860;
    FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
    if (fab == null) {
      break missingId;
    }

    id = 2131363262;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon == null) {
      break missingId;
    }

    id = 2131363326;
    LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
    if (bottomPanel == null) {
      break missingId;
    }

    id = 2131363815;
    RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
    if (recycler == null) {
      break missingId;
    }

    id = 2131364173;
    TextView counter = ViewBindings.findChildViewById(rootView, id);
    if (counter == null) {
      break missingId;
    }

    id = 2131364497;
    TextView footerText = ViewBindings.findChildViewById(rootView, id);
    if (footerText == null) {
      break missingId;
    }

    id = 2131364587;
    // The lookup checks only that a view with this id exists; the assignment then requires it to
    // be an EmptyView, or a ClassCastException follows.
    EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
    if (emptyView == null) {
      break missingId;
    }

    id = 2131364651;
    StateView stateView = ViewBindings.findChildViewById(rootView, id);
    if (stateView == null) {
      break missingId;
    }

    return new ListScreenBinding6((CoordinatorLayout) rootView, subtitle, contentLayout,
        coordinator, fab, icon, bottomPanel, recycler, counter, footerText, emptyView, stateView);
  }
  // The resource name, not the raw integer, goes into the message so the failure identifies the
  // missing view; an unknown id makes getResourceName throw instead.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
