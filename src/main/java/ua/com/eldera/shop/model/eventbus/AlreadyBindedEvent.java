/*
 * Event holding an email, an access token and a social network name, all final and read through
 * getters. The constructor takes three Strings in that order, so the compiler cannot catch swapped
 * arguments.
 */
package ua.com.eldera.shop.model.eventbus;

public class AlreadyBindedEvent {
    private final String email;
    private final String acccessToken;
    private final String socialNetwork;

    public AlreadyBindedEvent(String email, String acccessToken, String socialNetwork) {
        this.email = email;
        this.acccessToken = acccessToken;
        this.socialNetwork = socialNetwork;
    }

    public String getEmail() {
        return email;
    }

    public String getAcccessToken() {
        return acccessToken;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }
}
