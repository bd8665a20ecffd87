/*
 * Binds the comment_item layout: three nested views, each wrapped by its own binding class, plus
 * one TextView under a LinearLayout root. bind walks the ids in a fixed order. Each nested view it
 * finds is passed straight to that class's bind, whose result becomes one of the public fields. A
 * missing id at this level breaks out of the labelled block and surfaces as a NullPointerException
 * naming the resource.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout comment_item.
 */
public final class CommentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandedCommentBinding expandedComment;

  @NonNull
  public final OfferInfoBinding offerInfo;

  @NonNull
  public final CompactCommentBinding compactComment;

  @NonNull
  public final TextView tvBonusCharged;

  private CommentItemBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandedCommentBinding expandedComment, @NonNull OfferInfoBinding offerInfo,
      @NonNull CompactCommentBinding compactComment, @NonNull TextView tvBonusCharged) {
    this.rootView = rootView;
    this.expandedComment = expandedComment;
    this.offerInfo = offerInfo;
    this.compactComment = compactComment;
    this.tvBonusCharged = tvBonusCharged;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.expanded_comment;
      // The nested view is fetched as a plain View because its own children are resolved by
      // ExpandedCommentBinding.bind rather than here.
      View expandedComment = ViewBindings.findChildViewById(rootView, id);
      if (expandedComment == null) {
        break missingId;
      }
      // The nested bind runs before offer_info is looked up, so whatever that call does with its
      // subtree happens before any later id here is checked.
      ExpandedCommentBinding binding_expandedComment = ExpandedCommentBinding.bind(expandedComment);

      id = R.id.offer_info;
      View offerInfo = ViewBindings.findChildViewById(rootView, id);
      if (offerInfo == null) {
        break missingId;
      }
      // The same pattern repeats: find the nested view by id under the outer root, stop if it is
      // absent, and otherwise wrap it in its binding.
      OfferInfoBinding binding_offerInfo = OfferInfoBinding.bind(offerInfo);

      id = R.id.compact_comment;
      View compactComment = ViewBindings.findChildViewById(rootView, id);
      if (compactComment == null) {
        break missingId;
      }
      CompactCommentBinding binding_compactComment = CompactCommentBinding.bind(compactComment);

      // The plain TextView is checked last. Its absence is reported only after all three nested
      // views have been found and bound.
      id = R.id.tv_bonus_charged;
      TextView tvBonusCharged = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusCharged == null) {
        break missingId;
      }

      // The nested bindings, not the raw nested views, are stored, so callers reach the inner
      // views through those bindings' fields.
      return new CommentItemBinding((LinearLayout) rootView, binding_expandedComment,
          binding_offerInfo, binding_compactComment, tvBonusCharged);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
