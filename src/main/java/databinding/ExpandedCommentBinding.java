/*
 * Binds an inflated view tree and exposes twelve of its descendants as final fields, including two
 * RecyclerViews, a RatingBar, a MaterialButton, a CommentActionsView and a CommentRelationsView.
 * The root is kept as a plain View, so bind accepts a root of any class and performs no cast on
 * it. bind searches the ids in declaration order and throws a NullPointerException naming the
 * first id it cannot find; otherwise it builds the binding through the private constructor.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.ui.view.CommentActionsView;
import ua.com.eldera.shop.ui.view.CommentRelationsView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout expanded_comment.
 */
public final class ExpandedCommentBinding implements ViewBinding {
  /**
   * Held as View rather than a concrete layout class, so getRoot returns View and callers that
   * need layout-specific methods must cast it themselves.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final RecyclerView rvReplies;

  @NonNull
  public final CommentActionsView actions;

  @NonNull
  public final MaterialButton bShowReplies;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView tvBuyersComment;

  @NonNull
  public final RatingBar rbRating;

  @NonNull
  public final LinearLayout llSolved;

  /**
   * Declared as plain View, so any widget class satisfies the v_show_replies_divider lookup
   * without a cast failure.
   */
  @NonNull
  public final View vShowRepliesDivider;

  @NonNull
  public final CommentRelationsView relations;

  /**
   * Private; its thirteen arguments are the root followed by the twelve views, in the same order
   * bind finds them.
   */
  private ExpandedCommentBinding(@NonNull View rootView, @NonNull RecyclerView rvAttachments, @NonNull RecyclerView rvReplies, @NonNull CommentActionsView actions, @NonNull MaterialButton bShowReplies, @NonNull TextView text, @NonNull TextView userName, @NonNull TextView date, @NonNull TextView tvBuyersComment, @NonNull RatingBar rbRating, @NonNull LinearLayout llSolved, @NonNull View vShowRepliesDivider, @NonNull CommentRelationsView relations) {
    this.rootView = rootView;
    this.rvAttachments = rvAttachments;
    this.rvReplies = rvReplies;
    this.actions = actions;
    this.bShowReplies = bShowReplies;
    this.text = text;
    this.userName = userName;
    this.date = date;
    this.tvBuyersComment = tvBuyersComment;
    this.rbRating = rbRating;
    this.llSolved = llSolved;
    this.vShowRepliesDivider = vShowRepliesDivider;
    this.relations = relations;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandedCommentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks to the throw with id still set to that lookup's id. For example, if
    // everything through rb_rating is found but ll_solved is absent, id is R.id.ll_solved, and
    // v_show_replies_divider and relations are never searched.
    missingId: {
      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.rv_replies;
      RecyclerView rvReplies = ViewBindings.findChildViewById(rootView, id);
      if (rvReplies == null) {
        break missingId;
      }

      id = R.id.actions;
      // The assignment to CommentActionsView throws ClassCastException if the view under actions
      // is some other class, which skips the missing-view error.
      CommentActionsView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.b_show_replies;
      MaterialButton bShowReplies = ViewBindings.findChildViewById(rootView, id);
      if (bShowReplies == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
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

      id = R.id.ll_solved;
      LinearLayout llSolved = ViewBindings.findChildViewById(rootView, id);
      if (llSolved == null) {
        break missingId;
      }

      id = R.id.v_show_replies_divider;
      View vShowRepliesDivider = ViewBindings.findChildViewById(rootView, id);
      if (vShowRepliesDivider == null) {
        break missingId;
      }

      id = R.id.relations;
      CommentRelationsView relations = ViewBindings.findChildViewById(rootView, id);
      if (relations == null) {
        break missingId;
      }

      // rootView is passed on as is, with no cast, because both the field and getRoot are typed
      // View.
      return new ExpandedCommentBinding(rootView, rvAttachments, rvReplies, actions, bShowReplies, text, userName, date, tvBuyersComment, rbRating, llSolved, vShowRepliesDivider, relations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
