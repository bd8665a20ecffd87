/*
 * Carries an Exception in a private final field, and the constructor does not reject null.
 */
package ua.com.eldera.shop.model.eventbus;

public class RequestStatusEvent {

    private final Exception exception;

    public RequestStatusEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
