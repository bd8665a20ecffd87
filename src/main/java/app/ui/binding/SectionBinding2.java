/*
 * Builds a binding for a section card rooted at a MaterialCardView holding a constraint Barrier, a
 * list and three text views. bind looks up the children by id and throws a NullPointerException
 * naming the first missing one. Otherwise it passes the views to the private constructor, and the
 * root card is exposed both through getRoot and as cardView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class SectionBinding2 implements ViewBinding {
@NonNull
private final MaterialCardView rootView;

@NonNull
public final Barrier barrier;

@NonNull
public final MaterialCardView cardView;

@NonNull
public final RecyclerView list;

@NonNull
public final TextView caption;

@NonNull
public final TextView label;

@NonNull
public final TextView value;

/**
 * label, value and caption are all TextViews, so bind must match this parameter order exactly; a
 * swap would compile and put the texts in the wrong fields.
 */
private SectionBinding2(@NonNull MaterialCardView rootView, @NonNull Barrier barrier,
    @NonNull MaterialCardView cardView, @NonNull RecyclerView list, @NonNull TextView label,
    @NonNull TextView value, @NonNull TextView caption) {
  this.rootView = rootView;
  this.barrier = barrier;
  this.cardView = cardView;
  this.list = list;
  this.label = label;
  this.value = value;
  this.caption = caption;
}

@Override
@NonNull
public MaterialCardView getRoot() {
  return rootView;
}

@NonNull
public static SectionBinding2 bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = 2131362460;
    Barrier barrier = ViewBindings.findChildViewById(rootView, id);
    if (barrier == null) {
      break missingId;
    }

    // cardView is the root itself, cast rather than looked up; the cast follows the barrier
    // lookup, so a missing barrier is reported before a root of the wrong type.
    MaterialCardView cardView = (MaterialCardView) rootView;

    id = 2131363816;
    RecyclerView list = ViewBindings.findChildViewById(rootView, id);
    if (list == null) {
      break missingId;
    }

    id = 2131364362;
    TextView label = ViewBindings.findChildViewById(rootView, id);
    if (label == null) {
      break missingId;
    }

    id = 2131364368;
    TextView value = ViewBindings.findChildViewById(rootView, id);
    if (value == null) {
      break missingId;
    }

    id = 2131364488;
    TextView caption = ViewBindings.findChildViewById(rootView, id);
    if (caption == null) {
      break missingId;
    }

    return new SectionBinding2((MaterialCardView) rootView, barrier, cardView, list, label, value,
        caption);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
