/*
 * Collects a comment to post through setters only. Gson writes its fields under the keys in the
 * SerializedName annotations, such as offer_id for goodId and mark for rating.
 */
package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A review, question or answer to send for a goods item, under the names the shop's addComment
 * method reads (as NewComment sends them).
 */
public class CommentToSend {

    @SerializedName("offer_id")
    private int goodId;
    /**
     * When left unset, this is sent as 0, and so are goodId and rating, because they are primitive
     * ints.
     */
    @SerializedName("parent_comment_id")
    private int parentCommentId;
    @SerializedName("mark")
    private int rating;
    @SerializedName("text")
    private String comment;
    @SerializedName("dignity")
    private String positive;
    @SerializedName("shortcomings")
    private String negative;
    /**
     * name and email have no annotation, so they go out under keys taken from their field names
     * and Gson's naming policy.
     */
    private String name;
    private String email;
    /**
     * A boolean field starts false, so this stays false unless setNotifications(true) is called.
     */
    @SerializedName("subscribed_on_replies")
    private boolean notifications;

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }
}
