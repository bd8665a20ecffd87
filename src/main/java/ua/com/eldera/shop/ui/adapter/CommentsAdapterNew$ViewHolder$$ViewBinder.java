package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.RatingView;

public class CommentsAdapterNew$ViewHolder$$ViewBinder<T extends CommentsAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'vName'");
    target.vName = finder.castView(view, R.id.tv_name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'vDate'");
    target.vDate = finder.castView(view, R.id.tv_date, "field 'vDate'");
    view = finder.findRequiredView(source, R.id.iv_buyers_comment, "field 'vBuyersCommentImage'");
    target.vBuyersCommentImage = finder.castView(view, R.id.iv_buyers_comment, "field 'vBuyersCommentImage'");
    view = finder.findRequiredView(source, R.id.tv_buyers_comment, "field 'vBuyersComment'");
    target.vBuyersComment = finder.castView(view, R.id.tv_buyers_comment, "field 'vBuyersComment'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'vRatingView'");
    target.vRatingView = finder.castView(view, R.id.rating_view, "field 'vRatingView'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'vText'");
    target.vText = finder.castView(view, R.id.tv_text, "field 'vText'");
    view = finder.findRequiredView(source, R.id.tv_read_more, "field 'vReadMore'");
    target.vReadMore = finder.castView(view, R.id.tv_read_more, "field 'vReadMore'");
    view = finder.findRequiredView(source, R.id.tv_positive, "field 'vPositive'");
    target.vPositive = finder.castView(view, R.id.tv_positive, "field 'vPositive'");
    view = finder.findRequiredView(source, R.id.tv_negative, "field 'vNegative'");
    target.vNegative = finder.castView(view, R.id.tv_negative, "field 'vNegative'");
    view = finder.findRequiredView(source, R.id.iv_answer, "field 'vAnswer'");
    target.vAnswer = finder.castView(view, R.id.iv_answer, "field 'vAnswer'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'vLike'");
    target.vLike = finder.castView(view, R.id.iv_like, "field 'vLike'");
    view = finder.findRequiredView(source, R.id.tv_like_counter, "field 'vLikeCounter'");
    target.vLikeCounter = finder.castView(view, R.id.tv_like_counter, "field 'vLikeCounter'");
    view = finder.findRequiredView(source, R.id.iv_dislike, "field 'vDislike'");
    target.vDislike = finder.castView(view, R.id.iv_dislike, "field 'vDislike'");
    view = finder.findRequiredView(source, R.id.tv_dislike_counter, "field 'vDislikeCounter'");
    target.vDislikeCounter = finder.castView(view, R.id.tv_dislike_counter, "field 'vDislikeCounter'");
    view = finder.findRequiredView(source, R.id.iv_complain, "field 'vComplain'");
    target.vComplain = finder.castView(view, R.id.iv_complain, "field 'vComplain'");
    // The divider is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.divider_answer, "field 'vShowAnswerDivider'");
    target.vShowAnswerDivider = view;
    view = finder.findRequiredView(source, R.id.answers_wrapper, "field 'vAnswersWrapper'");
    target.vAnswersWrapper = finder.castView(view, R.id.answers_wrapper, "field 'vAnswersWrapper'");
    view = finder.findRequiredView(source, R.id.tv_show_answers, "field 'vShowAnswers'");
    target.vShowAnswers = finder.castView(view, R.id.tv_show_answers, "field 'vShowAnswers'");
  }

  /**
   * Nulls every bound field so the holder no longer holds references to its views once unbound.
   */
  @Override public void unbind(T target) {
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
