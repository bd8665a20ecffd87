/*
 * View-model event with no data, exposed as the singleton INSTANCE; the private constructor
 * prevents other instances.
 */
package ua.com.eldera.shop.ui.order.complaint;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowComplainSendFailure implements BaseViewModel.Event {
    public static final ShowComplainSendFailure INSTANCE = new ShowComplainSendFailure();

    private ShowComplainSendFailure() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShowComplainSendFailure)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Any two instances are equal, so a constant hash is enough to agree with equals.
        return 691137924;
    }

    @Override
    public String toString() {
        return "ShowComplainSendFailure";
    }
}
