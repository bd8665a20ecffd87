/*
 * Binds the views of one review row to a CommentsAdapterNew.ViewHolder: the author's name and
 * date, the buyer's-comment image and text, the rating, the text with its read-more link, the
 * positive and negative texts, the answer, like, dislike and complain controls with their
 * counters, and the answers block. Each of the eighteen views is required, so a row layout missing
 * one fails when the holder is bound. No click handlers are set here, and unbind clears all
 * eighteen fields.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.RatingView;

public class CommentsAdapterNew$ViewHolder_ViewBinding<T extends CommentsAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  public CommentsAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'vName'");
    target.vName = Utils.castView(view, R.id.tv_name, "field 'vName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'vDate'");
    target.vDate = Utils.castView(view, R.id.tv_date, "field 'vDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_buyers_comment, "field 'vBuyersCommentImage'");
    target.vBuyersCommentImage = Utils.castView(view, R.id.iv_buyers_comment, "field 'vBuyersCommentImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_buyers_comment, "field 'vBuyersComment'");
    target.vBuyersComment = Utils.castView(view, R.id.tv_buyers_comment, "field 'vBuyersComment'", TextView.class);
    // rating_view must be the app's RatingView; castView fails naming vRatingView when another
    // widget sits under that id.
    view = Utils.findRequiredView(source, R.id.rating_view, "field 'vRatingView'");
    target.vRatingView = Utils.castView(view, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    view = Utils.findRequiredView(source, R.id.tv_text, "field 'vText'");
    target.vText = Utils.castView(view, R.id.tv_text, "field 'vText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_read_more, "field 'vReadMore'");
    target.vReadMore = Utils.castView(view, R.id.tv_read_more, "field 'vReadMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_positive, "field 'vPositive'");
    target.vPositive = Utils.castView(view, R.id.tv_positive, "field 'vPositive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_negative, "field 'vNegative'");
    target.vNegative = Utils.castView(view, R.id.tv_negative, "field 'vNegative'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_answer, "field 'vAnswer'");
    target.vAnswer = Utils.castView(view, R.id.iv_answer, "field 'vAnswer'", ImageView.class);
    // The like and dislike controls each pair an ImageView with a TextView counter, bound in that
    // order; the counters are plain TextViews.
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'vLike'");
    target.vLike = Utils.castView(view, R.id.iv_like, "field 'vLike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_like_counter, "field 'vLikeCounter'");
    target.vLikeCounter = Utils.castView(view, R.id.tv_like_counter, "field 'vLikeCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_dislike, "field 'vDislike'");
    target.vDislike = Utils.castView(view, R.id.iv_dislike, "field 'vDislike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_dislike_counter, "field 'vDislikeCounter'");
    target.vDislikeCounter = Utils.castView(view, R.id.tv_dislike_counter, "field 'vDislikeCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_complain, "field 'vComplain'");
    target.vComplain = Utils.castView(view, R.id.iv_complain, "field 'vComplain'", ImageView.class);
    // The answer divider is stored as a bare View with no cast, so any view type may sit under
    // divider_answer.
    view = Utils.findRequiredView(source, R.id.divider_answer, "field 'vShowAnswerDivider'");
    target.vShowAnswerDivider = view;
    // answers_wrapper is cast to LinearLayout, so a layout that turns it into another ViewGroup
    // type fails here.
    view = Utils.findRequiredView(source, R.id.answers_wrapper, "field 'vAnswersWrapper'");
    target.vAnswersWrapper = Utils.castView(view, R.id.answers_wrapper, "field 'vAnswersWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_show_answers, "field 'vShowAnswers'");
    target.vShowAnswers = Utils.castView(view, R.id.tv_show_answers, "field 'vShowAnswers'", TextView.class);
  }

  /**
   * Clears the eighteen fields in the order they were bound; the target reference itself stays
   * set.
   */
  @Override public void unbind() {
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
  }
}
