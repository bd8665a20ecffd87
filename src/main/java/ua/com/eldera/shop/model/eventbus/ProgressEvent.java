/*
 * Carries one boolean flag, read through isShown(); the field is not final but has no setter.
 */
package ua.com.eldera.shop.model.eventbus;

public class ProgressEvent {

    private boolean isShown;

    public ProgressEvent(boolean isShown) {
        this.isShown = isShown;
    }

    public boolean isShown() {
        return isShown;
    }
}
