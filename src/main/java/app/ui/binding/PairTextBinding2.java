/*
 * Builds a binding for a LinearLayout-rooted layout with a primary and a secondary text view, and
 * exposes the root a second time as container. bind casts the root first. It then looks up both
 * texts by id and throws a NullPointerException naming the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PairTextBinding2 implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout container;

@NonNull
public final TextView primaryText;

@NonNull
public final TextView secondaryText;

private PairTextBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
    @NonNull TextView primaryText, @NonNull TextView secondaryText) {
  this.rootView = rootView;
  this.container = container;
  this.primaryText = primaryText;
  this.secondaryText = secondaryText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static PairTextBinding2 bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // container is the root itself, not a child, so it is cast instead of looked up; this cast
    // runs before any lookup, so a root of another type throws ClassCastException even when both
    // texts exist.
    LinearLayout container = (LinearLayout) rootView;

    id = 2131364503;
    TextView primaryText = ViewBindings.findChildViewById(rootView, id);
    if (primaryText == null) {
      break missingId;
    }

    id = 2131364532;
    TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
    if (secondaryText == null) {
      break missingId;
    }

    return new PairTextBinding2((LinearLayout) rootView, container, primaryText, secondaryText);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
