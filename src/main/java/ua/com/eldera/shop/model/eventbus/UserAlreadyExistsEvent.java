/*
 * Carries an email string in a private final field, read through getEmail.
 */
package ua.com.eldera.shop.model.eventbus;

public class UserAlreadyExistsEvent {

    private final String email;

    public UserAlreadyExistsEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
