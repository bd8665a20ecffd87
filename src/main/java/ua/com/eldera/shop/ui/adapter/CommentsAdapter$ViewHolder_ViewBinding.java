/*
 * Connects each view field of a comment-row holder to the view with the matching id inside the row
 * layout, and clears those fields again when unbound. The constructor must run before the holder's
 * fields are read, and unbind may run only once per binding, since it tracks its state through the
 * target field.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.RatingView;

/**
 * Fills and clears the view fields of one CommentsAdapter.ViewHolder; the holder's constructor
 * creates it by calling ButterKnife.bind.
 */
public class CommentsAdapter$ViewHolder_ViewBinding<T extends CommentsAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null after unbind, which lets a second
   * unbind be detected.
   */
  protected T target;

  @UiThread
  public CommentsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches the row view for the id and casts the result to the field's type; the
    // quoted text names the field in the error raised when the view cannot be found.
    target.vName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'vName'", TextView.class);
    target.vDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'vDate'", TextView.class);
    target.vBuyersCommentImage = Utils.findRequiredViewAsType(source, R.id.iv_buyers_comment, "field 'vBuyersCommentImage'", ImageView.class);
    target.vBuyersComment = Utils.findRequiredViewAsType(source, R.id.tv_buyers_comment, "field 'vBuyersComment'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'vText'", TextView.class);
    target.vReadMore = Utils.findRequiredViewAsType(source, R.id.tv_read_more, "field 'vReadMore'", TextView.class);
    target.vPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'vPositive'", TextView.class);
    target.vNegative = Utils.findRequiredViewAsType(source, R.id.tv_negative, "field 'vNegative'", TextView.class);
    target.vAnswer = Utils.findRequiredViewAsType(source, R.id.iv_answer, "field 'vAnswer'", ImageView.class);
    target.vLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'vLike'", ImageView.class);
    target.vLikeCounter = Utils.findRequiredViewAsType(source, R.id.tv_like_counter, "field 'vLikeCounter'", TextView.class);
    target.vDislike = Utils.findRequiredViewAsType(source, R.id.iv_dislike, "field 'vDislike'", ImageView.class);
    target.vDislikeCounter = Utils.findRequiredViewAsType(source, R.id.tv_dislike_counter, "field 'vDislikeCounter'", TextView.class);
    target.vComplain = Utils.findRequiredViewAsType(source, R.id.iv_complain, "field 'vComplain'", ImageView.class);
    // The divider field is declared as a plain View, so it is looked up without a type cast.
    target.vShowAnswerDivider = Utils.findRequiredView(source, R.id.divider_answer, "field 'vShowAnswerDivider'");
    target.vAnswersWrapper = Utils.findRequiredViewAsType(source, R.id.answers_wrapper, "field 'vAnswersWrapper'", LinearLayout.class);
    target.vShowAnswers = Utils.findRequiredViewAsType(source, R.id.tv_show_answers, "field 'vShowAnswers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every view reference stops the holder from keeping views of a discarded row alive.
    target.vName = null;
    target.vDate = null;
    target.vBuyersCommentImage = null;
    target.vBuyersComment = null;
    target.vRatingView = null;
    target.vText = null;
    target.vReadMore = null;
    target.vPositive = null;
    target.vNegative = null;
    target.vAnswer = null;
    target.vLike = null;
    target.vLikeCounter = null;
    target.vDislike = null;
    target.vDislikeCounter = null;
    target.vComplain = null;
    target.vShowAnswerDivider = null;
    target.vAnswersWrapper = null;
    target.vShowAnswers = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
