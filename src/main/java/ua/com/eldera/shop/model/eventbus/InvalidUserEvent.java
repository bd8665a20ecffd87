/*
 * Carries an email string in a public field that is not final and can be reassigned.
 */
package ua.com.eldera.shop.model.eventbus;

public class InvalidUserEvent {

    public String email;

    public InvalidUserEvent(String email) {
        this.email = email;
    }
}
