/*
 * View-model event that holds one int, errorRes, fixed at construction.
 */
package ua.com.eldera.shop.ui.order.complaint;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowNameError implements BaseViewModel.Event {
    private final int errorRes;

    public ShowNameError(int errorRes) {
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
        if (!(other instanceof ShowNameError)) {
            return false;
        }
        ShowNameError showNameError = (ShowNameError) other;
        // Compares errorRes only, so new ShowNameError(4) equals another new ShowNameError(4).
        return errorRes == showNameError.errorRes;
    }

    @Override
    public int hashCode() {
        // The hash is errorRes itself, since Integer.hashCode returns its argument; this matches
        // equals.
        return Integer.hashCode(errorRes);
    }

    @Override
    public String toString() {
        return "ShowNameError(errorRes=" + errorRes + ")";
    }
}
