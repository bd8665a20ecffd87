/*
 * Carries a tab type together with a comment position, both public and final.
 */
package ua.com.eldera.shop.model.eventbus;

public class SetTabSelectedEvent {

    public final int tabType;
    public final int commentPosition;

    /**
     * The one-argument form sets commentPosition to 0, so (2) leaves the fields as (2, 0) would.
     */
    public SetTabSelectedEvent(int tabType) {
        this.tabType = tabType;
        this.commentPosition = 0;
    }

    public SetTabSelectedEvent(int tabType, int commentPosition) {
        this.tabType = tabType;
        this.commentPosition = commentPosition;
    }
}
