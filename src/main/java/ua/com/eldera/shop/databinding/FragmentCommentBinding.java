/*
 * Binds a single comment screen whose header and footer are included sub-layouts with their own
 * bindings. bind finds each include by id, builds the nested binding for it at once, then moves
 * on. Between them it requires a card view. A missing id at this level throws a
 * NullPointerException naming it, and the result keeps the root for getRoot.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.ui.binding.CommentDetailsBinding;
import app.ui.binding.CommentOfferInfoBinding;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_comment.
 */
public final class FragmentCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view; its root is the view found under the header id.
   */
  @NonNull
  public final CommentDetailsBinding header;

  @NonNull
  public final MaterialCardView cvOfferComment;

  @NonNull
  public final CommentOfferInfoBinding footer;

  private FragmentCommentBinding(@NonNull LinearLayout rootView,
      @NonNull CommentDetailsBinding header, @NonNull MaterialCardView cvOfferComment,
      @NonNull CommentOfferInfoBinding footer) {
    this.rootView = rootView;
    this.header = header;
    this.cvOfferComment = cvOfferComment;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.header;
      // Kept as a plain View, because its only use is as the root passed to the nested bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built before the next lookup, so anything its own bind rejects stops
      // this method before cv_offer_comment is searched.
      CommentDetailsBinding binding_header = CommentDetailsBinding.bind(header);

      id = R.id.cv_offer_comment;
      MaterialCardView cvOfferComment = ViewBindings.findChildViewById(rootView, id);
      if (cvOfferComment == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Built last, so a footer problem surfaces only after the header and the card have both been
      // bound.
      CommentOfferInfoBinding binding_footer = CommentOfferInfoBinding.bind(footer);

      return new FragmentCommentBinding((LinearLayout) rootView, binding_header, cvOfferComment,
          binding_footer);
    }
    // Covers only ids looked up at this level; failures inside a nested bind do not pass through
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
