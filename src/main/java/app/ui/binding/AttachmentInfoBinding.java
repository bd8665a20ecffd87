/*
 * Binds the children of an inflated attachment_info root to typed fields. The static bind looks up
 * eleven child ids in a fixed order inside a labeled block. When all of them are found, it casts
 * the root to LinearLayout and builds the binding. Otherwise it breaks out with the failing id and
 * throws. The constructor stores the root twice, as rootView and as bottomSheet, so both fields
 * and getRoot() hand out the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout attachment_info, the comment sheet of a full-size attachment page.
 */
public final class AttachmentInfoBinding implements ViewBinding {
  /**
   * getRoot() returns this field, which is the same object as bottomSheet.
   */
  @NonNull
  private final LinearLayout rootView;

  /** The sheet is the layout's root. */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final FrameLayout flHead;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ProgressBar pbLoad;

  @NonNull
  public final TextView tvUserTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvBuyersComment;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final RecyclerView rvReplies;

  private AttachmentInfoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flHead, @NonNull TextView tvTitle, @NonNull ImageView ivArrow, @NonNull ImageView ivComment, @NonNull ProgressBar pbLoad, @NonNull TextView tvUserTitle, @NonNull TextView tvDate, @NonNull TextView tvBuyersComment, @NonNull RatingBar ratingBar, @NonNull TextView tvText, @NonNull RecyclerView rvReplies) {
    this.rootView = rootView;
    // bottomSheet is not looked up by id. It is the root passed in, so no lookup can fail for it.
    this.bottomSheet = rootView;
    this.flHead = flHead;
    this.tvTitle = tvTitle;
    this.ivArrow = ivArrow;
    this.ivComment = ivComment;
    this.pbLoad = pbLoad;
    this.tvUserTitle = tvUserTitle;
    this.tvDate = tvDate;
    this.tvBuyersComment = tvBuyersComment;
    this.ratingBar = ratingBar;
    this.tvText = tvText;
    this.rvReplies = rvReplies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id that failed, and
    // only full success reaches the return inside it. For example, if the layout lacks tv_date,
    // the first six lookups pass, id holds R.id.tv_date, and the code below throws.
    missingId: {
      id = R.id.fl_head;
      // The result type is taken from the variable. So a view of another class under fl_head fails
      // here with ClassCastException, not with the missing-view error.
      FrameLayout flHead = ViewBindings.findChildViewById(rootView, id);
      if (flHead == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_comment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.pb_load;
      ProgressBar pbLoad = ViewBindings.findChildViewById(rootView, id);
      if (pbLoad == null) {
        break missingId;
      }

      id = R.id.tv_user_title;
      TextView tvUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTitle == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_buyers_comment;
      TextView tvBuyersComment = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyersComment == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.rv_replies;
      RecyclerView rvReplies = ViewBindings.findChildViewById(rootView, id);
      if (rvReplies == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout. Any other root throws ClassCastException,
      // and only after all eleven lookups have passed.
      return new AttachmentInfoBinding((LinearLayout) rootView, flHead, tvTitle, ivArrow, ivComment, pbLoad, tvUserTitle, tvDate, tvBuyersComment, ratingBar, tvText, rvReplies);
    }
    // getResourceName gives the package:type/entry form, such as one ending in id/tv_date, so the
    // message names the absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
