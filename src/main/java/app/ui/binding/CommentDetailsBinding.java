/*
 * Binds the twelve children of a comment_details root to typed fields; two of them are custom
 * views and two are RecyclerViews. bind looks the ids up one by one in a fixed order inside a
 * labeled block. The first absent id breaks out of the block and becomes the subject of a
 * NullPointerException. Only when every lookup succeeds is the root cast to LinearLayout and
 * passed, with the views, to the private constructor. The binding keeps no state beyond these
 * final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CommentActionsView;
import ua.com.eldera.shop.ui.view.CommentRelationsView;

/**
 * Holds the views of layout comment_details.
 */
public final class CommentDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView likesText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final CommentRelationsView relationsView;

  @NonNull
  public final TextView tvBuyersComment;

  @NonNull
  public final RatingBar rbRating;

  @NonNull
  public final TextView dislikesText;

  /**
   * This is a LinearLayout inside the LinearLayout root. It is found by id like the others, not
   * taken from the root.
   */
  @NonNull
  public final LinearLayout llSolved;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final CommentActionsView actionsView;

  /**
   * Typed as a plain View, so any view class placed under v_show_replies_divider satisfies this
   * lookup.
   */
  @NonNull
  public final View vShowRepliesDivider;

  @NonNull
  public final MaterialButton bShowReplies;

  @NonNull
  public final RecyclerView rvReplies;

  private CommentDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView likesText, @NonNull TextView ratingText, @NonNull CommentRelationsView relationsView, @NonNull TextView tvBuyersComment, @NonNull RatingBar rbRating, @NonNull TextView dislikesText, @NonNull LinearLayout llSolved, @NonNull RecyclerView rvAttachments, @NonNull CommentActionsView actionsView, @NonNull View vShowRepliesDivider, @NonNull MaterialButton bShowReplies, @NonNull RecyclerView rvReplies) {
    this.rootView = rootView;
    this.likesText = likesText;
    this.ratingText = ratingText;
    this.relationsView = relationsView;
    this.tvBuyersComment = tvBuyersComment;
    this.rbRating = rbRating;
    this.dislikesText = dislikesText;
    this.llSolved = llSolved;
    this.rvAttachments = rvAttachments;
    this.actionsView = actionsView;
    this.vShowRepliesDivider = vShowRepliesDivider;
    this.bShowReplies = bShowReplies;
    this.rvReplies = rvReplies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDetailsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookup order decides which id is reported when several are absent. If both rating_text and
    // rv_replies are missing, the block breaks at rating_text, the second lookup, and rv_replies
    // is never checked.
    missingId: {
      id = R.id.likes_text;
      TextView likesText = ViewBindings.findChildViewById(rootView, id);
      if (likesText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.relations_view;
      // The lookup's result type comes from the variable, so the layout must place a
      // CommentRelationsView under relations_view. Another class there throws ClassCastException
      // rather than the missing-view error; the same holds for actions_view and
      // CommentActionsView.
      CommentRelationsView relationsView = ViewBindings.findChildViewById(rootView, id);
      if (relationsView == null) {
        break missingId;
      }

      id = R.id.tv_buyers_comment;
      TextView tvBuyersComment = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyersComment == null) {
        break missingId;
      }

      id = R.id.rb_rating;
      RatingBar rbRating = ViewBindings.findChildViewById(rootView, id);
      if (rbRating == null) {
        break missingId;
      }

      id = R.id.dislikes_text;
      TextView dislikesText = ViewBindings.findChildViewById(rootView, id);
      if (dislikesText == null) {
        break missingId;
      }

      id = R.id.ll_solved;
      LinearLayout llSolved = ViewBindings.findChildViewById(rootView, id);
      if (llSolved == null) {
        break missingId;
      }

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.actions_view;
      CommentActionsView actionsView = ViewBindings.findChildViewById(rootView, id);
      if (actionsView == null) {
        break missingId;
      }

      id = R.id.v_show_replies_divider;
      View vShowRepliesDivider = ViewBindings.findChildViewById(rootView, id);
      if (vShowRepliesDivider == null) {
        break missingId;
      }

      id = R.id.b_show_replies;
      MaterialButton bShowReplies = ViewBindings.findChildViewById(rootView, id);
      if (bShowReplies == null) {
        break missingId;
      }

      id = R.id.rv_replies;
      RecyclerView rvReplies = ViewBindings.findChildViewById(rootView, id);
      if (rvReplies == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Several TextViews and two
      // RecyclerViews share types, so a swap would still compile and bind the wrong view to a
      // field.
      return new CommentDetailsBinding((LinearLayout) rootView, likesText, ratingText, relationsView, tvBuyersComment, rbRating, dislikesText, llSolved, rvAttachments, actionsView, vShowRepliesDivider, bShowReplies, rvReplies);
    }
    // getResourceName needs id to be a defined resource. Every break is preceded by an assignment
    // of one of the twelve R.id values above, so that holds here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
