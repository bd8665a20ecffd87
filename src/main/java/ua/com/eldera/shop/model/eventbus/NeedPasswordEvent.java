/*
 * Carries a social network name, an access token and an email in private final fields exposed
 * through getters. All three constructor parameters are Strings, so arguments passed in the wrong
 * order still compile.
 */
package ua.com.eldera.shop.model.eventbus;

public class NeedPasswordEvent {

    private final String socialNetwork;
    private final String accessToken;
    private final String email;

    public NeedPasswordEvent(String socialNetwork, String accessToken, String email) {
        this.socialNetwork = socialNetwork;
        this.accessToken = accessToken;
        this.email = email;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }
}
