/*
 * Binds a coordinator-layout root containing a Material card, two included sections wrapped in
 * their own bindings, and a StateView. bind casts the root, then finds card, header, footer and
 * state_view in turn. header and footer are each passed to their binding's bind right after being
 * found. A null lookup breaks out with id set to that view and ends in a NullPointerException
 * naming it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class StateCardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final MaterialCardView card;

  /**
   * Holds the binding that CommentItemBinding.bind makes from the header view, not the view
   * itself.
   */
  @NonNull
  public final CommentItemBinding header;

  @NonNull
  public final ProductItemBinding4 footer;

  @NonNull
  public final StateView stateView;

  private StateCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull MaterialCardView card,
      @NonNull CommentItemBinding header, @NonNull ProductItemBinding4 footer,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.container = container;
    this.card = card;
    this.header = header;
    this.footer = footer;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast is inside the labeled block but comes before every lookup, so a wrong root type
      // fails first with ClassCastException.
      CoordinatorLayout container = (CoordinatorLayout) rootView;
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      CommentItemBinding headerBinding = CommentItemBinding.bind(header);

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // As with the header, the footer's nested bind runs before state_view is looked up, so its
      // failures come before a missing state_view is reported.
      ProductItemBinding4 footerBinding = ProductItemBinding4.bind(footer);

      id = R.id.state_view;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new StateCardBinding((CoordinatorLayout) rootView, container, card, headerBinding,
          footerBinding, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
