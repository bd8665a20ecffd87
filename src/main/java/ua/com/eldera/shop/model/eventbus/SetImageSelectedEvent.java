/*
 * Carries an int position, and the constructor does no range check on it.
 */
package ua.com.eldera.shop.model.eventbus;

public class SetImageSelectedEvent {

    public final int position;

    public SetImageSelectedEvent(int position) {
        this.position = position;
    }
}
