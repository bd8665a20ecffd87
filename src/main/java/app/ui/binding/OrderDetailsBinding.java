/*
 * Binds an order-details layout rooted at a CoordinatorLayout to back and next buttons and to an
 * order card with its image, list, title and subtitle. bind finds each view by id in a fixed order
 * and throws a NullPointerException naming the first missing one. contentLayout is not looked up;
 * it is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class OrderDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button nextButton;

  /**
   * This is the same object as rootView. bind fills it from the root cast, so contentLayout is
   * what getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private OrderDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull Button backButton,
      @NonNull Button nextButton, @NonNull CoordinatorLayout contentLayout,
      @NonNull MaterialCardView card, @NonNull ImageView image, @NonNull RecyclerView list,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.contentLayout = contentLayout;
    this.card = card;
    this.image = image;
    this.list = list;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast comes after both buttons are found. A root that is not a CoordinatorLayout
      // therefore throws ClassCastException before the order views are checked, with id left at
      // R.id.nextButton but never read on that path.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      // This view and the ones below use ids prefixed with order, while the fields drop the
      // prefix; for example, orderCard fills card.
      id = R.id.orderCard;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.orderImage;
      // The field is declared as ImageView, so any ImageView subclass carrying this id passes the
      // assignment cast.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.orderList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.orderTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.orderSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // This runs only after all lookups have succeeded. The cast of the root repeats the one done
      // for contentLayout and cannot fail at this point.
      return new OrderDetailsBinding((CoordinatorLayout) rootView, backButton, nextButton,
          contentLayout, card, image, list, title, subtitle);
    }
    // For example, with orderSubtitle missing, id is R.id.orderSubtitle and the message ends with
    // a name of the form package:id/orderSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
