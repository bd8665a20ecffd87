/*
 * View-model event carrying one int, errorRes, which is set at construction and never changed.
 */
package ua.com.eldera.shop.ui.order.complaint;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowCommentError implements BaseViewModel.Event {
    private final int errorRes;

    public ShowCommentError(int errorRes) {
        this.errorRes = errorRes;
    }

    public final int getErrorRes() {
        return errorRes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShowCommentError)) {
            return false;
        }
        ShowCommentError showCommentError = (ShowCommentError) other;
        // Equality depends only on errorRes, so new ShowCommentError(7) equals another new
        // ShowCommentError(7).
        return errorRes == showCommentError.errorRes;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself: errorRes 7 hashes to 7, in line with equals.
        return Integer.hashCode(errorRes);
    }

    @Override
    public String toString() {
        return "ShowCommentError(errorRes=" + errorRes + ")";
    }
}
