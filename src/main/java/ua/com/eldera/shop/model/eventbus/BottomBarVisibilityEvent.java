/*
 * Event carrying a single final boolean flag, set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

public class BottomBarVisibilityEvent {
    public final boolean flag;

    public BottomBarVisibilityEvent(boolean flag) {
        this.flag = flag;
    }
}
