/*
 * Event carrying a single final int button value, set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

public class BottomBarClickEvent {

    public final int button;

    public BottomBarClickEvent(int button) {
        this.button = button;
    }

}
