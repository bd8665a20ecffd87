/*
 * Carries a social network name and its access token in private final fields with getters. It
 * holds no email, unlike NeedPasswordEvent, which adds one.
 */
package ua.com.eldera.shop.model.eventbus;

public class NeedEmailEvent {

    private final String socialNetwork;
    private final String accessToken;

    public NeedEmailEvent(String socialNetwork, String accessToken) {
        this.socialNetwork = socialNetwork;
        this.accessToken = accessToken;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
