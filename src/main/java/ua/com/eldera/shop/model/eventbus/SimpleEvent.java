/*
 * One event class covers several simple signals: eventType selects among the constants below, and
 * stringValue carries optional text.
 */
package ua.com.eldera.shop.model.eventbus;

public class SimpleEvent {

    /**
     * The codes run from 0 to 4, and neither constructor checks that eventType is one of them.
     */
    public static final int CLEAR_FILTER = 0;
    public static final int CHANGE_FILTER = 1;
    public static final int SHOW_LOADER = 2;
    public static final int CLOSE_RIGHT_MENU = 3;
    public static final int RESTORE_PASSWORD_FROM_REGISTRATION = 4;

    public final int eventType;
    public final String stringValue;

    /**
     * The one-argument form leaves stringValue null.
     */
    public SimpleEvent(int eventType) {
        this.eventType = eventType;
        this.stringValue = null;
    }

    public SimpleEvent(int eventType, String stringValue) {
        this.eventType = eventType;
        this.stringValue = stringValue;
    }
}
