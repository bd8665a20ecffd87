/*
 * Binds a reviews block rooted at a MaterialCardView. It holds a nested header binding, a
 * RecyclerView list, title, subtitle and footer texts, and a SellerReviewRatingsView. bind finds
 * the header as a plain View and hands it to ConstraintRecyclerBinding.bind, so the header's own
 * children are resolved before the remaining lookups run. Any missing child of this layout ends in
 * NullPointerException with that child's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.SellerReviewRatingsView;
import ua.com.eldera.shop.R;

public final class SellerReviewsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A nested binding rather than a view; its root and children come from
   * ConstraintRecyclerBinding.bind applied to the view found under R.id.content.
   */
  @NonNull
  public final ConstraintRecyclerBinding header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView footer;

  @NonNull
  public final SellerReviewRatingsView ratings;

  /**
   * Private; bind passes it the nested header binding along with the views found directly under
   * the root.
   */
  private SellerReviewsBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintRecyclerBinding header, @NonNull RecyclerView list,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull TextView footer,
      @NonNull SellerReviewRatingsView ratings) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
    this.title = title;
    this.subtitle = subtitle;
    this.footer = footer;
    this.ratings = ratings;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SellerReviewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      // Found as a plain View because only the nested binding needs its concrete type.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs immediately, before the list and text lookups. Any exception it throws for its own
      // children propagates out of this method uncaught, ahead of the checks below.
      ConstraintRecyclerBinding headerBinding = ConstraintRecyclerBinding.bind(header);

      // From here on, lookups use named R.id constants; the first null breaks out with id set to
      // that constant.
      id = R.id.list_6;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title_2;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle_4;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.footer_2;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.ratings;
      SellerReviewRatingsView ratings = ViewBindings.findChildViewById(rootView, id);
      if (ratings == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after every lookup, including the nested header
      // bind, has completed.
      return new SellerReviewsBinding((MaterialCardView) rootView, headerBinding, list, title,
          subtitle, footer, ratings);
    }
    // Names the missing id for the exception; failures inside the nested header bind never reach
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
