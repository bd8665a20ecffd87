/*
 * View-model event whose only state is the int errorRes, given to the constructor and never
 * changed.
 */
package ua.com.eldera.shop.ui.order.complaint;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowPhoneError implements BaseViewModel.Event {
    private final int errorRes;

    public ShowPhoneError(int errorRes) {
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
        if (!(other instanceof ShowPhoneError)) {
            return false;
        }
        ShowPhoneError showPhoneError = (ShowPhoneError) other;
        // Events with the same errorRes are equal, whichever instance they are.
        return errorRes == showPhoneError.errorRes;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode passes the value through, so errorRes 9 hashes to 9, which keeps the
        // hash consistent with equals.
        return Integer.hashCode(errorRes);
    }

    @Override
    public String toString() {
        return "ShowPhoneError(errorRes=" + errorRes + ")";
    }
}
