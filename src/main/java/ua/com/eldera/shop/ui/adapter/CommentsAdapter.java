/*
 * Shows product comments in a RecyclerView, building on BaseRecyclerViewFooterAdapter, which is
 * given a load-more listener. Each row shows its text cut to four lines, with a "read more"
 * control that appears only when the last visible line is ellipsized. Like and dislike taps update
 * the Comment object in place, send the vote through App.API_MANAGER and recolour the counters
 * through defineVotingStates. Replies are inflated only when the user asks for them. The mContext
 * field is captured in onCreateBasicItemViewHolder, so that method must run before binding, voting
 * or setAdditionalField use it.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Utils;

/**
 * Each holder is reset fully on every bind, because the list recycles holders between comments.
 */
public class CommentsAdapter extends BaseRecyclerViewFooterAdapter<Comment> {
    /**
     * These are the vote values stored through Comment.setVoting and sent to the API. The click
     * handlers compare them ignoring case, while the switch in defineVotingStates compares them
     * exactly.
     */
    private static final String USER_VOTE_POSITIVE = "positive";
    private static final String USER_VOTE_NEGATIVE = "negative";

    /**
     * Set by setOnClickListener; while it is null, answer and complain taps do nothing.
     */
    private OnClickListener mListener;
    /**
     * Taken from the parent of the first holder created and used for resources, colours,
     * animations and inflation.
     */
    private Context mContext;

    /**
     * Receives taps the adapter does not handle itself: answer and complain get the comment id,
     * and voting is reported only when no user is logged in.
     */
    public interface OnClickListener {
        void onAnswerClick(int id);

        void onComplainClick(int id);

        void onVotingClick();
    }

    /**
     * Holds one comment row's views; ButterKnife fills the fields from the annotated ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView vName;
        @BindView(R.id.tv_date)
        TextView vDate;
        @BindView(R.id.iv_buyers_comment)
        ImageView vBuyersCommentImage;
        @BindView(R.id.tv_buyers_comment)
        TextView vBuyersComment;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.tv_text)
        TextView vText;
        @BindView(R.id.tv_read_more)
        TextView vReadMore;
        @BindView(R.id.tv_positive)
        TextView vPositive;
        @BindView(R.id.tv_negative)
        TextView vNegative;
        @BindView(R.id.iv_answer)
        ImageView vAnswer;
        @BindView(R.id.iv_like)
        ImageView vLike;
        @BindView(R.id.tv_like_counter)
        TextView vLikeCounter;
        @BindView(R.id.iv_dislike)
        ImageView vDislike;
        @BindView(R.id.tv_dislike_counter)
        TextView vDislikeCounter;
        @BindView(R.id.iv_complain)
        ImageView vComplain;
        @BindView(R.id.divider_answer)
        View vShowAnswerDivider;
        @BindView(R.id.answers_wrapper)
        LinearLayout vAnswersWrapper;
        @BindView(R.id.tv_show_answers)
        TextView vShowAnswers;

        public ViewHolder(View view) {
            super(view);
            // Fills every @BindView field from the given row view.
            ButterKnife.bind(this, view);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public CommentsAdapter(RecyclerView rView, OnLoadMoreListener onLoadMoreListener) {
        super(rView, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The row is inflated without attaching it to the parent, because the RecyclerView adds it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        // The cast holds because onCreateBasicItemViewHolder creates only ViewHolder instances.
        final ViewHolder holder = (ViewHolder) genericHolder;
        final Comment currentComment = getItem(position);

        holder.vName.setText(currentComment.getUserTitle());
        holder.vDate.setText(Utils.getDate(currentComment.getCreated()));
        // The buyer badge image and its label both show only for comments made by customers.
        holder.vBuyersCommentImage.setVisibility(currentComment.getFromCustomer() ? View.VISIBLE : View.GONE);
        holder.vBuyersComment.setVisibility(currentComment.getFromCustomer() ? View.VISIBLE : View.GONE);
        holder.vRatingView.setMark(currentComment.getMark());
        // The line limit and the hidden "read more" are reset because a recycled holder may still
        // hold the expanded state of another comment.
        holder.vText.setMaxLines(4);
        holder.vReadMore.setVisibility(View.GONE);
        // Null or empty text is set unchanged. Otherwise the HTML is rendered to plain text and
        // any tag left over becomes a space, e.g. "&lt;b&gt;hi" renders to "<b>hi" and then shows
        // as " hi".
        holder.vText.setText(TextUtils.isEmpty(currentComment.getText()) ? currentComment.getText() : Utils.fromHtml(currentComment.getText()).toString().replaceAll("\\<[^>]*>", " "));
        // The line count is only known after layout, so the check waits for the next pre-draw. For
        // example, six lines of text with a limit of four give a layout of four lines; if the
        // layout reports characters ellipsized on the fourth line, "read more" is shown and
        // tapping the text expands it.
        holder.vText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Layout layout = holder.vText.getLayout();
                if (layout != null){
                    // The listener is removed only once a layout exists, so if the layout is still
                    // null it runs again on the following pre-draw.
                    holder.vText.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lines = layout.getLineCount();
                    if(lines > 0){
                        int ellipsisCount = layout.getEllipsisCount(lines-1);
                        if(ellipsisCount > 0){
                            holder.vReadMore.setVisibility(View.VISIBLE);
                            holder.vText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A limit of 1500 lines lets the whole comment show.
                                    holder.vText.setMaxLines(1500);
                                    holder.vReadMore.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                // Returning true lets the current frame draw.
                return true;
            }
        });
        // The "read more" label expands the text the same way a tap on the text does.
        holder.vReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.vText.setMaxLines(1500);
                holder.vReadMore.setVisibility(View.GONE);
            }
        });
        // Both extra fields start hidden, and setAdditionalField shows each one only when its text
        // is non-empty.
        holder.vPositive.setVisibility(View.GONE);
        holder.vNegative.setVisibility(View.GONE);
        setAdditionalField(currentComment.getPositive(), holder.vPositive, false);
        setAdditionalField(currentComment.getNegative(), holder.vNegative, true);
        holder.vAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAnswerClick(currentComment.getId());
                }
            }
        });
        // A logged-in user's like counts only when there is no vote yet or the current vote is
        // negative, so a repeated like is ignored. For example, a negative vote with 3 likes and 5
        // dislikes becomes a positive vote with 4 likes and 4 dislikes. The counts change locally
        // first, then the vote is sent and the row is recoloured.
        holder.vLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.DATA_MANAGER.isUserLogged()) {
                    if (currentComment.getVoting() == null || USER_VOTE_NEGATIVE.equalsIgnoreCase(currentComment.getVoting())) {
                        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        currentComment.setPositiveVoteCount(currentComment.getPositiveVoteCount() + 1);
                        if (USER_VOTE_NEGATIVE.equalsIgnoreCase(currentComment.getVoting())) {
                            currentComment.setNegativeVoteCount(currentComment.getNegativeVoteCount() - 1);
                        }
                        currentComment.setVoting(USER_VOTE_POSITIVE);
                        App.API_MANAGER.addCommentsVote(currentComment.getId(), USER_VOTE_POSITIVE);
                        defineVotingStates(holder, currentComment);
                    }
                } else {
                    mListener.onVotingClick();
                }
            }
        });
        // This mirrors the like handler: a dislike counts only when there is no vote yet or the
        // vote is positive, and switching from a like takes one off the like count.
        holder.vDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.DATA_MANAGER.isUserLogged()) {
                    if (currentComment.getVoting() == null || USER_VOTE_POSITIVE.equalsIgnoreCase(currentComment.getVoting())) {
                        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        currentComment.setNegativeVoteCount(currentComment.getNegativeVoteCount() + 1);
                        if (USER_VOTE_POSITIVE.equalsIgnoreCase(currentComment.getVoting())) {
                            currentComment.setPositiveVoteCount(currentComment.getPositiveVoteCount() - 1);
                        }
                        currentComment.setVoting(USER_VOTE_NEGATIVE);
                        App.API_MANAGER.addCommentsVote(currentComment.getId(), USER_VOTE_NEGATIVE);
                        defineVotingStates(holder, currentComment);
                    }
                } else {
                    mListener.onVotingClick();
                }
            }
        });

        // Sets the first colours and counts for this bind; the vote handlers call the same method
        // again after changing the comment.
        defineVotingStates(holder, currentComment);

        holder.vComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onComplainClick(currentComment.getId());
                }
            }
        });

        // A null replies list counts as zero answers.
        int answerCount = 0;
        if (currentComment.getReplies() != null) {
            answerCount = currentComment.getReplies().size();
        }
        // Replies inflated for a previous comment are removed, and the wrapper stays hidden until
        // showReplies fills it.
        holder.vAnswersWrapper.removeAllViews();
        holder.vAnswersWrapper.setVisibility(View.GONE);
        if (answerCount == 0) {
            holder.vShowAnswerDivider.setVisibility(View.GONE);
            holder.vShowAnswers.setVisibility(View.GONE);
        } else {

            holder.vShowAnswerDivider.setVisibility(View.VISIBLE);
            holder.vShowAnswers.setVisibility(View.VISIBLE);

            // The reply count is passed both as the plural quantity and as the format argument.
            String comment = mContext.getResources().getQuantityString(R.plurals.comments_answer,
                    currentComment.getReplies().size(), currentComment.getReplies().size());
            holder.vShowAnswers.setText(comment);
            holder.vShowAnswers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReplies(holder, currentComment.getReplies());
                }
            });
        }
    }

    /**
     * Set voting states and counters count
     * @param holder Comments holder
     * @param currentComment Comments item instance
     */
    private void defineVotingStates(final ViewHolder holder, final Comment currentComment) {
        // Null or empty voting greys both icons and counters. The switch matches the constants
        // exactly, and any other non-empty value changes no colours; only the counter texts are
        // set in every case.
        if (!TextUtils.isEmpty(currentComment.getVoting())) {
            switch (currentComment.getVoting()) {
                case USER_VOTE_POSITIVE:
                    holder.vLike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_green));
                    holder.vDislike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));

                    holder.vLikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));
                    holder.vDislikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
                    break;
                case USER_VOTE_NEGATIVE:
                    holder.vLike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));
                    holder.vDislike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_red_light));

                    holder.vLikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
                    holder.vDislikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_red_light));
                    break;
            }
        } else {
            holder.vLike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));
            holder.vDislike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));

            holder.vLikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
            holder.vDislikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
        }

        holder.vLikeCounter.setText(String.valueOf(currentComment.getPositiveVoteCount()));
        holder.vDislikeCounter.setText(String.valueOf(currentComment.getNegativeVoteCount()));
    }

    /**
     * The show-answers control is hidden first, so each bind builds the reply list once. Then one
     * item_review_answer view is inflated per reply into the wrapper, and the wrapper is passed to
     * Utils.expand.
     */
    private void showReplies(ViewHolder viewHolder, List<Comment.Reply> replies) {
        viewHolder.vShowAnswers.setVisibility(View.GONE);

        for (Comment.Reply reply : replies) {
            View replyWrapper = LayoutInflater.from(mContext).inflate(R.layout.item_review_answer, viewHolder.vAnswersWrapper, false);
            ((TextView) replyWrapper.findViewById(R.id.text_name)).setText(reply.getUserTitle());
            ((TextView) replyWrapper.findViewById(R.id.text)).setText(TextUtils.isEmpty(reply.getText()) ? reply.getText() : Utils.fromHtml(reply.getText()));
            ((TextView) replyWrapper.findViewById(R.id.text_date)).setText(Utils.getDate(reply.getCreated()));
            viewHolder.vAnswersWrapper.addView(replyWrapper);
        }
        Utils.expand(viewHolder.vAnswersWrapper);
    }

    /**
     * Non-empty text is shown after a bold label, either the positive or the negative one, taken
     * from resources. With a six-character label, the bold span covers indices 0 to 6, and the
     * rendered text that follows stays plain. Empty text leaves the view unchanged, so the caller
     * hides it beforehand.
     */
    public void setAdditionalField(String text, TextView view, boolean isNegative) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            String string;
            if (isNegative) {
                string = mContext.getString(R.string.comments_negative);
            } else {
                string = mContext.getString(R.string.comments_positive);
            }
            Spannable spannable = new SpannableString(string + Utils.fromHtml(text));
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }
    }
}
