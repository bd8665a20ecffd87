/*
 * Carries a complaint about a comment: the comment id, free text and the ids of the chosen
 * complaint reasons. Gson maps these to the JSON keys comment_id, complaint_text and
 * complaint_reasons_ids.
 */
package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * There is no equals override, so complaints compare by identity.
 */
public class CommentComplaint {

    @SerializedName("comment_id")
    private int commentId;
    @SerializedName("complaint_text")
    private String complaint;
    @SerializedName("complaint_reasons_ids")
    private ArrayList<String> complaintsIds;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public ArrayList<String> getComplaintsIds() {
        return complaintsIds;
    }

    public void setComplaintsIds(ArrayList<String> complaintsIds) {
        this.complaintsIds = complaintsIds;
    }

}
