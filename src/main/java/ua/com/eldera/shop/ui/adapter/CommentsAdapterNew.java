/*
 * Binds Comment items into recycled review cards showing author, date, buyer badge, rating, body
 * text with a collapsible "read more", optional positive and negative notes, like and dislike
 * voting, and a reply list built on demand. Item holders are created and bound through the footer
 * adapter base class, which receives the RecyclerView and load-more listener. The context captured
 * when a holder is created is reused by later bindings and helpers. Voting edits the Comment in
 * place, sends the vote through the app API manager and repaints icons and counters via
 * defineVotingStates, while answer, complain and login prompts go to the OnClickListener given to
 * setOnClickListener.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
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

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Utils;

public class CommentsAdapterNew extends BaseRecyclerViewFooterAdapter<Comment> {
    /**
     * Vote values stored on the Comment and sent to the API; defineVotingStates matches them
     * exactly in its switch, while the click handlers compare them ignoring case.
     */
    public static final String USER_VOTE_POSITIVE = "positive";
    public static final String USER_VOTE_NEGATIVE = "negative";

    /**
     * Taken from the parent in onCreateBasicItemViewHolder, so it is null until the first item
     * holder is created; binding, animations and the helpers read resources through it.
     */
    private Context mContext;
    /**
     * Stays null until setOnClickListener is called; answer and complain clicks do nothing while
     * it is null.
     */
    private OnClickListener mListener;

    public CommentsAdapterNew(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, onLoadMoreListener);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because the click handlers and helpers have no view of their own to take
        // a context from.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        // Item holders are created as this adapter's ViewHolder in onCreateBasicItemViewHolder.
        final ViewHolder holder = (ViewHolder) genericHolder;
        final Comment currentComment = getItem(position);

        holder.vName.setText(currentComment.getUserTitle());
        holder.vDate.setText(Utils.getDate(currentComment.getCreated()));
        // Badge icon and label are shown together, and only for comments from customers.
        holder.vBuyersCommentImage.setVisibility(currentComment.getFromCustomer() ? View.VISIBLE : View.GONE);
        holder.vBuyersComment.setVisibility(currentComment.getFromCustomer() ? View.VISIBLE : View.GONE);
        holder.vRatingView.setMark(currentComment.getMark());

        // Each bind resets the recycled view to the collapsed state of four lines with read-more
        // hidden, then measures again below.
        holder.vText.setMaxLines(4);
        holder.vReadMore.setVisibility(View.GONE);
        // HTML entities are decoded first, and any tag-like text that results becomes a space. For
        // example, "a&lt;b&gt;c" decodes to "a<b>c" and is shown as "a c". Null or empty text is
        // set unchanged.
        holder.vText.setText(!TextUtils.isEmpty(currentComment.getText()) ? Html.fromHtml(currentComment.getText()).toString().replaceAll("\\<[^>]*>", " ") : currentComment.getText());
        final String fullText = holder.vText.getText().toString();
        // Show "read more" only when the collapsed text is ellipsized
        holder.vText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The layout is null until the TextView has been measured, so the listener stays
                // registered and retries on later pre-draws; once a layout exists it removes
                // itself and checks only once per bind.
                Layout l = holder.vText.getLayout();
                if (l != null) {
                    holder.vText.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lines = l.getLineCount();
                    if (lines > 0)
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            holder.vReadMore.setVisibility(View.VISIBLE);
                            holder.vText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 1500 lines lets the text grow to its full height.
                                    holder.vText.setMaxLines(1500);
                                    holder.vReadMore.setVisibility(View.GONE);
                                }
                            });
                        }
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        // Set on every bind whatever the measurement gives; it only has an effect once read-more
        // has been made visible.
        holder.vReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.vText.setMaxLines(1500);
                holder.vReadMore.setVisibility(View.GONE);
            }
        });

        // Both are hidden first because setAdditionalField changes a view only when its value is
        // non-empty, so a recycled view would otherwise keep the previous comment's note.
        holder.vPositive.setVisibility(View.GONE);
        holder.vNegative.setVisibility(View.GONE);
        setAdditionalField(currentComment.getPositive(), holder.vPositive, false);
        setAdditionalField(currentComment.getNegative(), holder.vNegative, true);

        holder.vAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAnswerClick(currentComment.getId());
            }
        });

        holder.vLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.DATA_MANAGER.isUserLogged()) {
                    // A like counts only when there is no vote yet or the current vote is
                    // negative, so a second like on a positive vote does nothing. Switching from
                    // negative moves one vote: 3 likes and 2 dislikes become 4 and 1.
                    if (currentComment.getVoting() == null || USER_VOTE_NEGATIVE.equalsIgnoreCase(currentComment.getVoting())) {
                        v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        currentComment.setPositiveVoteCount(currentComment.getPositiveVoteCount() + 1);
                        if (USER_VOTE_NEGATIVE.equalsIgnoreCase(currentComment.getVoting())) {
                            currentComment.setNegativeVoteCount(currentComment.getNegativeVoteCount() - 1);
                        }
                        currentComment.setVoting(USER_VOTE_POSITIVE);
                        // The local counts and vote are updated before the request is sent, and
                        // the row is repainted from them at once.
                        App.API_MANAGER.addCommentsVote(currentComment.getId(), USER_VOTE_POSITIVE);
                        defineVotingStates(holder, currentComment);
                    }
                } else mListener.onVotingClick();
            }
        });
        holder.vDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.DATA_MANAGER.isUserLogged()) {
                    // Mirror of the like handler: switching from positive turns 4 likes and 1
                    // dislike into 3 and 2, and a repeated dislike does nothing.
                    if (currentComment.getVoting() == null || USER_VOTE_POSITIVE.equalsIgnoreCase(currentComment.getVoting())) {
                        v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        currentComment.setNegativeVoteCount(currentComment.getNegativeVoteCount() + 1);
                        if (USER_VOTE_POSITIVE.equalsIgnoreCase(currentComment.getVoting())) {
                            currentComment.setPositiveVoteCount(currentComment.getPositiveVoteCount() - 1);
                        }
                        currentComment.setVoting(USER_VOTE_NEGATIVE);
                        App.API_MANAGER.addCommentsVote(currentComment.getId(), USER_VOTE_NEGATIVE);
                        defineVotingStates(holder, currentComment);
                    }
                }
                else mListener.onVotingClick();
            }
        });
        // Paints colors and counts for the vote state the comment arrives with.
        defineVotingStates(holder, currentComment);

        holder.vComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onComplainClick(currentComment.getId());
            }
        });

        // A null reply list counts as zero replies.
        int answerCount = currentComment.getReplies() != null ? currentComment.getReplies().size() : 0;

        // Clears replies inflated for the item last bound to this recycled view, and collapses the
        // wrapper.
        holder.vAnswersWrapper.removeAllViews();
        holder.vAnswersWrapper.setVisibility(View.GONE);
        if (answerCount == 0) {
            holder.vShowAnswerDivider.setVisibility(View.GONE);
            holder.vShowAnswers.setVisibility(View.GONE);
        } else {
            holder.vShowAnswerDivider.setVisibility(View.VISIBLE);
            holder.vShowAnswers.setVisibility(View.VISIBLE);
            // The plural form is chosen by reply count, and the same count is formatted into the
            // text.
            String comment = mContext.getResources().getQuantityString(R.plurals.comments_answer, currentComment.getReplies().size(), currentComment.getReplies().size());
            holder.vShowAnswers.setText(comment );
            holder.vShowAnswers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replies are inflated on tap, then the wrapper is expanded; showAnswerClick
                    // hides the button, so it cannot be tapped again until the view is rebound.
                    showAnswerClick(holder, fullText, currentComment);
                    Utils.expand(holder.vAnswersWrapper);
                }
            });

        }
    }

    /**
     * Positive votes give a green like and grey dislike, negative votes a grey like and light red
     * dislike, and a null or empty vote greys both; any other value leaves colors as they were.
     * Both counters are rewritten in every case.
     */
    private void defineVotingStates(ViewHolder holder, Comment comment) {
        if(!TextUtils.isEmpty(comment.getVoting())) {
            switch (comment.getVoting()){
                case USER_VOTE_NEGATIVE:
                    holder.vLike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));
                    holder.vDislike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_red_light));
                    holder.vLikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
                    holder.vDislikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_red_light));
                    break;
                case USER_VOTE_POSITIVE:
                    holder.vLike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_green));
                    holder.vDislike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));
                    holder.vLikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));
                    holder.vDislikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
                    break;
                default:
            }
        } else {
            holder.vLike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));
            holder.vDislike.setColorFilter(ContextCompat.getColor(mContext, R.color.text_grey));
            holder.vLikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
            holder.vDislikeCounter.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
        }
        holder.vLikeCounter.setText(String.valueOf(comment.getPositiveVoteCount()));
        holder.vDislikeCounter.setText(String.valueOf(comment.getNegativeVoteCount()));
    }


    /**
     * Appends one answer layout per reply to the wrapper, in list order. Reply text keeps its HTML
     * formatting as spans, unlike the main text, which is flattened to a plain string. The reply
     * list must be non-null; it is only reached when the count is above zero.
     */
    private void showAnswerClick(final ViewHolder viewHolder, String fullText, Comment item) {
        viewHolder.vShowAnswers.setVisibility(View.GONE);
        for (Comment.Reply reply : item.getReplies()) {
            // With a null parent the root's layout_ attributes from XML are not applied, and
            // addView gives the row default layout parameters instead.
            LinearLayout replyWrapper = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_review_answer, null, false);
            ((TextView) replyWrapper.findViewById(R.id.text_name)).setText(reply.getUserTitle());
            ((TextView) replyWrapper.findViewById(R.id.text)).setText(!TextUtils.isEmpty(reply.getText()) ? Html.fromHtml(reply.getText()) : reply.getText());
            ((TextView) replyWrapper.findViewById(R.id.text_date)).setText(Utils.getDate(reply.getCreated()));
            viewHolder.vAnswersWrapper.addView(replyWrapper);
        }

    }

    /**
     * Shows a bold localized prefix followed by the HTML-decoded value; with a five-character
     * prefix, characters 0 to 4 are bold and the value follows in regular weight. A null or empty
     * value leaves the view untouched, so the caller must hide it beforehand.
     */
    public void setAdditionalField(String value, TextView textView, boolean negative) {
        if (!TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(value)) {
                value = Html.fromHtml(value).toString();
            }
            textView.setVisibility(View.VISIBLE);
            String prefix = negative ? mContext.getString(R.string.comments_negative) : mContext.getString(R.string.comments_positive);
            Spannable str = new SpannableString(prefix + value);
            // The exclusive span covers exactly the prefix range and does not grow over text
            // inserted at its edges.
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(str);
        }
    }

    /**
     * Callbacks to the host: the ids passed are Comment ids, and onVotingClick is called when a
     * user who is not logged in taps like or dislike.
     */
    public interface OnClickListener {
        void onComplainClick(int id);

        void onAnswerClick(int id);

        void onVotingClick();
    }

    /**
     * Views are bound by ButterKnife in the constructor by resource id, so each id must exist in
     * item_comment or binding throws.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name) TextView vName;
        @BindView(R.id.tv_date) TextView vDate;
        @BindView(R.id.iv_buyers_comment) ImageView vBuyersCommentImage;
        @BindView(R.id.tv_buyers_comment) TextView vBuyersComment;
        @BindView(R.id.rating_view) RatingView vRatingView;
        @BindView(R.id.tv_text) TextView vText;
        @BindView(R.id.tv_read_more) TextView vReadMore;
        @BindView(R.id.tv_positive) TextView vPositive;
        @BindView(R.id.tv_negative) TextView vNegative;
        @BindView(R.id.iv_answer) ImageView vAnswer;
        @BindView(R.id.iv_like) ImageView vLike;
        @BindView(R.id.tv_like_counter) TextView vLikeCounter;
        @BindView(R.id.iv_dislike) ImageView vDislike;
        @BindView(R.id.tv_dislike_counter) TextView vDislikeCounter;
        @BindView(R.id.iv_complain) ImageView vComplain;


        @BindView(R.id.divider_answer) View vShowAnswerDivider;
        /**
         * Receives the inflated reply rows and is emptied on every bind.
         */
        @BindView(R.id.answers_wrapper) LinearLayout vAnswersWrapper;
        @BindView(R.id.tv_show_answers) TextView vShowAnswers;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
